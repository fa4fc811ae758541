/*
 * Shows one purchased item: its name, formatted price, image and a list of spec rows, all taken
 * from a JSON string given to newInstance. The string is kept in the arguments bundle, parsed into
 * data in onCreate, and read in initView when the view is first inflated. fillSpec then adds one
 * row per "ware" entry: a text row for type 1 and a row of images for type 2.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.views.custom.PingFangTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 购买商品内容
 */
public class OrderWareFragment extends Fragment {

    private Context context;
    private View view;

    /**
     * Parsed from the "item" argument in onCreate. It stays null when there are no arguments or
     * the string is not valid JSON.
     */
    private JSONObject data;

    private TextView tv_name;
    private ImageView iv_pic;
    private TextView tv_price;
    private LinearLayout ll_spec;

    /**
     * Passing the string as an argument rather than a field lets the framework restore it when it
     * recreates the fragment.
     */
    public static OrderWareFragment newInstance(String itemStr) {
        OrderWareFragment fragment = new OrderWareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("item", itemStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // The JSON is parsed once here, and every later view read uses this object.
                data = new JSONObject(getArguments().getString("item"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused. It is taken off any old parent first, because a
        // view can belong to only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_order_ware, container, false);
            initView();
        }


        return view;
    }

    private void initView(){
        tv_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_name.setText(data.optString("name"));

        tv_price = (TextView) view.findViewById(R.id.tv_goods_price);
        // The raw price string is formatted by FormatMoneyUtils before it is shown.
        tv_price.setText(FormatMoneyUtils.getDecimalFormat(data.optString("price")));

        iv_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
        // Loads the image URL into iv_pic through the xUtils image manager, using the shared
        // option set.
        x.image().bind(iv_pic, data.optString("image"), OptionUtils.getCommonOption());

        ll_spec = (LinearLayout) view.findViewById(R.id.ll_spec);
        fillSpec();

    }

    private void fillSpec(){
        // Entries whose type is neither 1 nor 2 are skipped, and rows are added in array order.
        JSONArray array = data.optJSONArray("ware");
        for (int i=0;i<array.length();i++){
            JSONObject item = array.optJSONObject(i);
            int type = item.optInt("type");
            String title = item.optString("title");
            JSONArray values = item.optJSONArray("value");
            if (type == 1){
                ll_spec.addView(getTextItem(title,values));
            } else if (type == 2){
                ll_spec.addView(getImageItem(title,values));
            }
        }
        ll_spec.requestLayout();
    }

    private TextView getTextItem(String title,JSONArray valueArray){
        TextView textView = new PingFangTextView(context);
        // 3dp of padding above and below, turned into pixels for the screen density.
        textView.setPadding(0, DensityUtils.dip2px(context,3),0,DensityUtils.dip2px(context,3));
        StringBuffer sb = new StringBuffer();
        // Values are joined with no separator. Example: title Color with values Red and L gives
        // the text "Color : RedL".
        for (int i=0;i<valueArray.length();i++){
            sb.append(valueArray.optString(i));
        }
        textView.setText(title + " : " + sb.toString());
        return textView;
    }

    private LinearLayout getImageItem(String title,JSONArray imgArray){
        // One horizontal, vertically centred line: the title label first, then each image.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(0,DensityUtils.dip2px(context,3),0,DensityUtils.dip2px(context,3));
        PingFangTextView textView = new PingFangTextView(context);
        textView.setText(title + " : ");
        ll.addView(textView);
        for (int i=0;i<imgArray.length();i++){
            String url = imgArray.optString(i);
            ImageView imageView = new ImageView(context);
            x.image().bind(imageView,url,OptionUtils.getCommonOption());
            // Each image is a fixed 25dp square, added in the order of the URL array.
            ll.addView(imageView,new LinearLayout.LayoutParams(DensityUtils.dip2px(context,25),DensityUtils.dip2px(context,25)));
        }

        return ll;
    }
}
