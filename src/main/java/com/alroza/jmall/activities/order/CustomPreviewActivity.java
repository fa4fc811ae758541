/*
 * Shows the files of one order, fetched by order number and file category, as swipeable images
 * with a row of radio-button dots marking the current page. onCreate reads the intent extras and
 * the token, sets up the pager and dot group, then requests the file list. The response fills
 * dataArray and a parallel ImageView array, which the pager adapter serves. Selecting a page
 * checks the dot at the same index.
 */
package com.alroza.jmall.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.entities.ImageEntity;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class CustomPreviewActivity extends BaseActivity {

    /**
     * The pager's page count comes from this array and its views from mImageViews; both are filled
     * in the same loop, so their lengths match.
     */
    private JSONArray dataArray = new JSONArray();
    private ViewPager viewPager;
    private List<ImageEntity> mList = new ArrayList<>();
    private RadioGroup group;
    private ImageView[] mImageViews;
    private ImageView[] mTips;
    private String mToken, orderNo, fileCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_order_preview);

        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            fileCategory = intent.getStringExtra("fileCategory");
        }
        mToken = SharePrefUtil.getString(this, "token", "");
        initView();
        initData();
    }

    private void initData() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "files");
        ApiDataOrder.getInstance().getFiles(mToken, orderNo, fileCategory, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                LogUtil.i("查看手稿 或者 渲染图 接口返回 ： " + result.toString());
                loadingDialog.dismiss();
                // Without "list", no pages or dots are created and only the dialog is dismissed.
                if (!result.isNull("list")) {
                    JSONArray jsonArray = result.optJSONArray("list");
                    mImageViews = new ImageView[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        dataArray.put(item);
                        ImageView imageView = new ImageView(CustomPreviewActivity.this);
                        // xUtils loads each image into its view asynchronously from "filePath".
                        x.image().bind(imageView, item.optString("filePath"));
                        mImageViews[i] = imageView;
                    }
                    // Called only after both arrays are filled, because instantiateItem reads
                    // mImageViews for every position up to getCount.
                    viewPager.getAdapter().notifyDataSetChanged();
                    if (mImageViews.length > 0) {
                        for (int i = 0; i < mImageViews.length; i++) {
                            // One dot per image, added in page order so dot index equals page
                            // index; setMargins takes pixels.
                            RadioButton radioButton = new RadioButton(CustomPreviewActivity.this);
                            radioButton.setButtonDrawable(R.drawable.selector_point_banner);
                            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(8, 0, 8, 0);
                            radioButton.setLayoutParams(lp);
                            group.addView(radioButton);
                        }
                        // Starts on the first page and checks its dot, since the listener fires
                        // only on later page changes.
                        viewPager.setCurrentItem(0);
                        ((RadioButton) group.getChildAt(0)).setChecked(true);
                    }
                }
            }

            @Override
            public void onFail(JSONObject error) {
                loadingDialog.dismiss();
            }
        });
    }


    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.id_vp);
        // 设置banner适配器
        viewPager.setAdapter(new MyPagerAdapter());
        group = (RadioGroup) findViewById(R.id.id_group);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setImageBackground(int selectItems) {
        for (int i = 0; i < mTips.length; i++) {
            if (i == selectItems) {
                mTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero until the response arrives, so no page is built while mImageViews is still
            // null.
            return dataArray.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With the count equal to the array length, the modulo leaves the position unchanged;
            // the view is added at index 0 of the container.
            container.addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews[position % mImageViews.length]);
        }

    }
}
