/*
 * Shows the detail of one finding from a JSON string passed in through the fragment arguments.
 * newInstance stores the string under "result", and onCreate parses it into object. The first
 * onCreateView inflates the layout and calls initView, which fills the main image, the description
 * and three labelled text rows. Images come from the itemFile array. The first entry with fileType
 * 1 and a filePath becomes the main image, and each entry with fileType 2 and a filePath is
 * appended as an extra image below it.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FindingDescFragment extends Fragment {
    private Context context;
    private View view;
    private JSONObject object;
    private ImageView iv_main;
    private TextView tv_work_desc;
    private TextView tv_work_name;
    private TextView tv_work_category;
    private TextView tv_work_tech;
    private LinearLayout ll_sub_pic;

    /**
     * Packs the raw JSON text into the arguments Bundle so it can be read back in onCreate,
     * including when the fragment is recreated.
     */
    public static FindingDescFragment newInstance(String result){
        FindingDescFragment fragment = new FindingDescFragment();
        Bundle bundle = new Bundle();
        bundle.putString("result",result);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building image views and resolving colours in initView and addSubImage.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the text is not valid JSON, the exception is only printed and object stays null.
        if (getArguments() != null){
            try {
                object = new JSONObject(getArguments().getString("result"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the cached view is detached from its old parent before being returned,
        // because a view can have only one parent; only the first call inflates and fills it.
        if (view != null){
            ViewGroup vg = (ViewGroup)view.getParent();
            if (vg != null){
                vg.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.fragment_finding_desc,container,false);
            initView();
        }

        return view;
    }

    private void initView(){
        iv_main = (ImageView)view.findViewById(R.id.iv_main);
        // Passes the 16 and 10 proportions to ScreenUtils before xUtils binds the image; the extra
        // images use the same values.
        ScreenUtils.setWidthHeight(context,16,10,iv_main);
        x.image().bind(iv_main,getMainUrl(), OptionUtils.fitCenterOption());
        tv_work_desc = (TextView)view.findViewById(R.id.tv_work_desc);
        // optString returns an empty string for a missing key, so an absent field shows as blank
        // text.
        tv_work_desc.setText(object.optString("description"));

        tv_work_name = (TextView)view.findViewById(R.id.tv_work_name);
        // The label keeps the default colour, and the value after the font tag is drawn in #434343
        // once Html.fromHtml turns the markup into styled text.
        String str2 = String.format("品名 : <font color=\"#434343\">%s",
                object.optString("itemName"));
        tv_work_name.setText(Html.fromHtml(str2));
        tv_work_category = (TextView)view.findViewById(R.id.tv_work_category);
        String str3 = String.format("品类 : <font color=\"#434343\">%s",
                object.optString("category"));
        tv_work_category.setText(Html.fromHtml(str3));
        tv_work_tech = (TextView)view.findViewById(R.id.tv_work_tech);
        String str5 = String.format("工艺 : <font color=\"#434343\">%s",
                object.optString("tech"));
        tv_work_tech.setText(Html.fromHtml(str5));

        ll_sub_pic = (LinearLayout)view.findViewById(R.id.ll_sub_pic);
        addSubImage();
    }

    /**
     * Scans itemFile in order and returns the path of the first entry whose fileType is 1 and
     * whose filePath is not JSON null. With no such entry it returns an empty string. For example,
     * entries with fileType 2, 1, 1 yield the path of the second entry.
     */
    private String getMainUrl(){
        String mainUrl = "";
        JSONArray urlArray = object.optJSONArray("itemFile");
        if (urlArray.length() > 0){
            for (int i=0; i<urlArray.length(); i++){
                JSONObject imgObj = urlArray.optJSONObject(i);
                if (imgObj.optInt("fileType")==1 && !imgObj.isNull("filePath")){
                    mainUrl = imgObj.optString("filePath");
                    break;
                }
            }
        }

        return mainUrl;
    }

    /**
     * Adds one ImageView to ll_sub_pic for every itemFile entry with fileType 2 and a filePath,
     * keeping the array order.
     */
    private void addSubImage(){
        JSONArray urlArray = object.optJSONArray("itemFile");
        if (urlArray.length() > 0){
            for (int i=0; i<urlArray.length(); i++){
                JSONObject imgObj = urlArray.optJSONObject(i);
                if (imgObj.optInt("fileType")==2 && !imgObj.isNull("filePath")){
                    String subUrl = imgObj.optString("filePath");
                    ImageView subImg = new ImageView(context);
                    LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The grey background fills the slot until the picture is drawn over it.
                    subImg.setBackgroundColor(ContextCompat.getColor(context,R.color.color_f7f7f7));
                    ll_sub_pic.addView(subImg,imgParam);
                    ScreenUtils.setWidthHeight(context,16,10,subImg);
                    x.image().bind(subImg,subUrl,OptionUtils.fitCenterOption());
                }
            }
        }
    }
}
