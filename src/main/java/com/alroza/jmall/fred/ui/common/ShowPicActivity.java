/*
 * Shows a list of pictures in a full-screen pager, with an optional delete button, and hands the
 * remaining list back to the caller when it closes. Each start overload writes the list into the
 * intent as a JSON string, together with a starting index and a delete flag. init parses that JSON
 * back and gives the list to the pager adapter, then keeps a one-based "current/total" label in
 * step with page changes. The activity and the adapter hold the same list object, so a delete
 * removes the item for both before every page is rebuilt. Each call to finish re-serializes the
 * current list into the result intent under the key used for input.
 */
package com.alroza.jmall.fred.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.base.BaseActivity;
import com.alroza.jmall.fred.widget.TitleBar;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * <Pre>
 * 查看图片的页面
 * </Pre><br>
 */
public class ShowPicActivity extends BaseActivity {

    /**
     * 图片数据的key, 启动的时候需要用到
     */
    public static final String KEY_PIC_MODELS = "picModelsKey";

    /**
     * Intent key for the zero-based index of the first page shown; init reads it with a default of
     * 0.
     */
    private static final String KEY_DEFAULT_PIC = "defaultPicKey";

    /**
     * Intent key for the delete button's visibility; an intent without it is read as true, so the
     * button shows.
     */
    private static final String KEY_SHOW_DEL = "showDelKey";

    /**
     * Stays null if parsing the intent JSON throws; the page listener and the delete handler are
     * only set up or acted on when it is non-null.
     */
    private List<ShowPicModel> showPicModels;

    @BindView(R.id.show_vp)
    ViewPager mShowVp;
    @BindView(R.id.show_delete_tv)
    TextView mShowDeleteTv;
    @BindView(R.id.show_tb)
    TitleBar mShowTb;
    @BindView(R.id.show_pos_tv)
    TextView mShowPosTv;

    /**
     * 以模式跳转至{@link ShowPicActivity}
     *
     * @param context       启动的Context
     * @param picModels     要显示的图片的List
     */
    public static void start(Context context, List<ShowPicModel> picModels) {
        // Read-only launch: a plain startActivity means no result comes back, the delete button is
        // hidden and the first picture is shown.
        context.startActivity(new Intent(context, ShowPicActivity.class)
                                      .putExtra(KEY_PIC_MODELS, JSON.toJSONString(picModels))
                                      // 设置为不显示删除
                                      .putExtra(KEY_SHOW_DEL, false)
                                      // 默认显示第一张
                                      .putExtra(KEY_DEFAULT_PIC, 0)
        );
    }

    /**
     * 以模式跳转至{@link ShowPicActivity}
     *
     * @param activity      启动的Activity
     * @param picModels     要显示的图片的List
     * @param requestCode   setResult返回的requestCode
     */
    public static void start(Activity activity, List<ShowPicModel> picModels, int requestCode) {
        // Delete is shown and the pager starts at the first picture.
        start(activity, picModels, 0, true, requestCode);
    }

    /**
     * 以模式跳转至{@link ShowPicActivity}, {@link #onActivityResult(int, int, Intent)} 返回拿到新的数据
     *
     * @param activity      启动的Activity
     * @param picModels     要显示的图片的List
     * @param showDel       是否显示删除按钮
     * @param requestCode   setResult返回的requestCode
     */
    public static void start(Activity activity, List<ShowPicModel> picModels, boolean showDel, int requestCode) {
        start(activity, picModels, 0, showDel, requestCode);
    }

    /**
     * 以模式跳转至{@link ShowPicActivity}, {@link #onActivityResult(int, int, Intent)} 返回拿到新的数据
     *
     * @param activity      启动的Activity
     * @param picModels     要显示的图片的List
     * @param defaultPos    默认显示第几张图, 从零开始
     * @param requestCode   setResult返回的requestCode
     */
    public static void start(Activity activity, List<ShowPicModel> picModels, int defaultPos, int requestCode) {
        start(activity, picModels, defaultPos, true, requestCode);
    }


    /**
     * 以模式跳转至{@link ShowPicActivity}
     *
     * @param activity      启动的Activity
     * @param picModels     要显示的图片的List
     * @param defaultPos    默认显示第几张图, 从零开始
     * @param showDel       是否显示删除按钮
     * @param requestCode   setResult返回的请求码
     */
    public static void start(Activity activity, List<ShowPicModel> picModels, int defaultPos, boolean showDel, int requestCode) {
        // All Activity overloads end here, and the list travels as a fastjson string, so
        // ShowPicModel must survive a toJSONString/parseArray round trip.
        activity.startActivityForResult(new Intent(activity, ShowPicActivity.class)
                                                .putExtra(KEY_PIC_MODELS, JSON.toJSONString(picModels))
                                                .putExtra(KEY_DEFAULT_PIC, defaultPos)
                                                .putExtra(KEY_SHOW_DEL, showDel)
                , requestCode);
    }

    @Override
    protected View bindView() {
        return bindView(R.layout.activity_show_pic);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        mShowTb.bindActivity(this);

        int defaultPos = getIntent().getIntExtra(KEY_DEFAULT_PIC, 0);

        boolean showDel = getIntent().getBooleanExtra(KEY_SHOW_DEL, true);
        mShowDeleteTv.setVisibility(showDel ? View.VISIBLE : View.GONE);

        try {
            // A parse failure is only printed; the list stays null, the adapter falls back to an
            // empty list and the screen shows no pages.
            showPicModels = JSON.parseArray(getIntent().getStringExtra(KEY_PIC_MODELS), ShowPicModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the parsed list is non-null the adapter keeps this exact instance, so the remove
        // call in the delete handler changes its getCount without any copying.
        final ShowPicAdapter showPicAdapter = new ShowPicAdapter(showPicModels);
        mShowVp.setAdapter(showPicAdapter);

        // 防止出现异常
        if (showPicModels != null) {
            mShowVp.setCurrentItem(defaultPos);

            // The label is one-based: defaultPos 2 in a list of 5 shows "3/5".
            mShowPosTv.setText(defaultPos + 1 + "/" + showPicModels.size());

            mShowVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    mShowPosTv.setText(position + 1 + "/" + showPicModels.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }

        // 点击删除, 更新数据
        // 如果为0张图, 退出
        RxView.clicks(mShowDeleteTv).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (showPicModels != null) {

                    // The index is checked before removing, so an empty list or an out-of-range
                    // index does nothing.
                    int currentPos = mShowVp.getCurrentItem();
                    if (currentPos < 0 || currentPos >= showPicModels.size()) {
                        return;
                    }

                    // 删除这条数据
                    showPicModels.remove(currentPos);

                    // getItemPosition returns POSITION_NONE, so this call drops and re-creates
                    // every page, and later pictures move down instead of showing stale images.
                    showPicAdapter.notifyDataSetChanged();

                    // Reads the pager position after the refresh: deleting index 2 of 3 leaves the
                    // pager on index 1 and shows "2/2", while deleting index 0 of 3 shows "1/2".
                    mShowPosTv.setText(mShowVp.getCurrentItem() + 1 + "/" + showPicModels.size());

                    // Removing the last picture closes the screen through the finish override, so
                    // the caller gets back an empty JSON array.
                    if (showPicModels.isEmpty()) {
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Uses the same key as the launch intent, so the caller reads the edited list the same way it
     * wrote the original.
     */
    private Intent getFinishIntent() {
        Intent intent = new Intent();
        intent.putExtra(KEY_PIC_MODELS, JSON.toJSONString(showPicModels));
        return intent;
    }

    @Override
    public void finish() {
        // The result code is 0, which is the value of Activity.RESULT_CANCELED, and the list is
        // attached on every close, whether or not anything was deleted.
        setResult(0, getFinishIntent());
        super.finish();
    }

    class ShowPicAdapter extends PagerAdapter {
        private List<ShowPicModel> showPicModels;

        public ShowPicAdapter(List<ShowPicModel> list) {
            // A null argument is replaced by a fresh empty list, which the activity never sees.
            this.showPicModels = (list == null ? new ArrayList<ShowPicModel>() : list);
        }

        @Override
        public int getCount() {
            return showPicModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView returned from instantiateItem, so a view matches
            // only itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 目的是刷新图片
         */
        @Override
        public int getItemPosition(Object object) {
            // 让它一直返回刷新
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is built for each page; no view is reused.
            final ImageView showIv = new ImageView(getContext());
            showIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ShowPicModel showPicModel = showPicModels.get(position);

            // With type 1 the url is treated as a local file path and loaded through File; any
            // other type passes the string to Glide unchanged.
            if (showPicModel.getType() == 1) {
                File file = new File(showPicModel.getUrl());
                Glide.with(getContext()).load(file).into(showIv);
            } else {
                Glide.with(getContext()).load(showPicModel.getUrl()).into(showIv);
            }
            container.addView(showIv);
            return showIv;
        }

    }

}
