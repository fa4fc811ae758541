/*
 * Shows one single-choice option group as a title, a collapsible area and a small paged carousel
 * of sku items, and reports each pick. The list and title arrive through newInstance arguments,
 * are read back in onCreate, and drive initView when the view is first built. A pick happens on
 * the first expand, which defaults to the first item, or when the pager settles on a page. Both
 * paths store the bean in the inherited selectSku and post an M_SelectEvent on the default
 * EventBus, and isComplete reports whether any pick has happened yet.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.views.common.ExpandableLayout;
import com.alroza.jmall.views.custom.ZoomOutPageTransformer;
import com.alroza.jmall.ware.M_CommonFragment;
import com.alroza.jmall.ware.M_SelectEvent;
import com.alroza.jmall.ware.M_SkuBean;
import com.alroza.jmall.ware.M_Sku_Item_Adapter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通过fragment分跳单选项的展示
 */

public class SkuSingleFragment extends M_CommonFragment {

    /**
     * Inflated once and reused across view recreations, so widgets and listeners are set up only
     * one time.
     */
    private View view;
    private String title;

    private TextView tv_title, tv_select;
    private List<M_SkuBean> skuList;
    private ExpandableLayout expandLayout;
    private ViewPager viewPager;
    private LinearLayout ll_expand_content;

    /**
     * Captured in onAttach, which runs before onCreateView, so initView and resetViewPagerSize can
     * use it.
     */
    private Context context;

    public static SkuSingleFragment newInstance(List<M_SkuBean> list, String title) {
        SkuSingleFragment fragment = new SkuSingleFragment();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        // The cast needs a list implementation that is Serializable, such as ArrayList; any other
        // list throws ClassCastException here.
        arg.putSerializable("list", (Serializable) list);
        fragment.setArguments(arg);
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
        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString("title");
            skuList = (List<M_SkuBean>) arg.getSerializable("list");
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier creation may still sit in its old container, so it is
        // detached first, because a view that already has a parent cannot be added to another one.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.sku_single_view, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_expand_title);
        tv_title.setText(title);
        tv_select = (TextView) view.findViewById(R.id.tv_expand_select);
        expandLayout = (ExpandableLayout) view.findViewById(R.id.expand_layout);
        expandLayout.setExpandListener(new ExpandableLayout.ExpandListener() {
            @Override
            public void expand() {
                // A default is filled only when nothing has been shown yet, so collapsing and
                // expanding again keeps the page the user chose. skuList must be non-empty here.
                if (TextUtils.isEmpty(tv_select.getText().toString())) {
                    M_SkuBean bean = skuList.get(0);
                    tv_select.setText(bean.getTitle());
                    selectSku = bean;
                    M_SelectEvent event = new M_SelectEvent(bean);
                    EventBus.getDefault().post(event);
                }
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.expand_viewpager);
        ll_expand_content = (LinearLayout) view.findViewById(R.id.ll_expand_content);
        // Touches on the surrounding content area are forwarded to the pager, so swipes outside
        // its small square still turn pages.
        ll_expand_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        final M_Sku_Item_Adapter singleAdapter = new M_Sku_Item_Adapter(context, skuList);
        viewPager.setAdapter(singleAdapter);
        // Up to three pages stay built on each side of the current one, so neighbours remain
        // visible around the small pager while scrolling.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes skuList directly because the adapter was built from the same
                // list.
                M_SkuBean bean = skuList.get(position);
                tv_select.setText(bean.getTitle());
                selectSku = bean;
                M_SelectEvent event = new M_SelectEvent(bean);
                EventBus.getDefault().post(event);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        resetViewPagerSize(viewPager);
    }

    @Override
    public boolean isComplete() {
        // True after the default pick on first expand or after any page selection.
        return selectSku != null;
    }

    private void resetViewPagerSize(ViewPager viewPager) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Both sides use the same value, which makes the pager a square of
        // DensityUtils.dip2px(context, 80) pixels.
        int width = DensityUtils.dip2px(context, 80.0F);
        int height = DensityUtils.dip2px(context, 80.0F);
        params.width = width;
        params.height = height;
        viewPager.setLayoutParams(params);
    }
}
