/*
 * Product header with a swipeable image gallery and an optional 3D button. newInstance stores the
 * JSONArray of image URLs as a string argument, together with the has3d flag, and onCreate parses
 * it back. onCreateView builds a PagerAdapter that creates a center-cropped ImageView per URL,
 * loaded through xUtils. The 3D button shows only when has3d is true and posts an Event3D on the
 * default EventBus.
 */
package com.alroza.jmall.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.event.Event3D;
import com.alroza.jmall.utils.OptionUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.x;

/**
 * 商品页头部: 商品图片翻页; 有 3D 模型时显示"3D"按钮, 点击发送 Event3D 开始渲染
 */
public class DetailHeaderFragment extends Fragment {
    private JSONArray imgUrls;

    public static DetailHeaderFragment newInstance(JSONArray imgUrls, boolean has3d) {
        DetailHeaderFragment fragment = new DetailHeaderFragment();
        Bundle bundle = new Bundle();
        // JSONArray cannot go into a Bundle directly, so it is stored as its string form and
        // rebuilt in onCreate.
        bundle.putString("imgUrls", imgUrls.toString());
        bundle.putBoolean("has3d", has3d);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            imgUrls = new JSONArray(getArguments().getString("imgUrls"));
        } catch (JSONException e) {
            // A bad string falls back to an empty array, so the pager shows no pages instead of
            // throwing.
            imgUrls = new JSONArray();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_header, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_header);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each element is read as a plain URL string, unlike an object with a path field.
                x.image().bind(imageView, imgUrls.optString(position), OptionUtils.getCommonOption());
                container.addView(imageView);
                // The page view itself is the key, matching the identity check in isViewFromObject
                // and the removal in destroyItem.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        View tv3d = view.findViewById(R.id.tv_3d);
        // With GONE, the button takes no space when there is no 3D model.
        tv3d.setVisibility(getArguments().getBoolean("has3d") ? View.VISIBLE : View.GONE);
        tv3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only announces the click, and whichever subscriber is registered
                // for Event3D does the rendering.
                EventBus.getDefault().post(new Event3D());
            }
        });
        return view;
    }
}
