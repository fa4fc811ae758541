/*
 * Shows one SKU specification as an expandable, swipeable pager of options and reports the chosen
 * option over EventBus. newInstance stores the spec bean in the arguments, onCreate reads it back,
 * and onCreateView inflates the layout once and wires it up in initView. Only the first group's
 * SKU list feeds the pager. Both expanding the layout and settling on a page mark that page's SKU
 * selected, show its title in the summary text and post a MultiSkuSelectEvent.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.MultiOptionAdapter;
import com.alroza.jmall.entities.MultiSkuBean;
import com.alroza.jmall.entities.MultiSkuGroup;
import com.alroza.jmall.entities.MultiSkuSpecBean;
import com.alroza.jmall.entities.event.MultiSkuSelectEvent;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.views.common.ExpandableLayout;
import com.alroza.jmall.views.custom.ZoomOutPageTransformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultiSingleOptionFragment extends Fragment {

    private Context context;
    private List<MultiSkuBean> skuList;
    private View view;
    private MultiSkuSpecBean specBean;
    private List<MultiSkuGroup> groupList;
    private TextView tv_select;
    private TextView tv_title;
    private ViewPager viewPager;

    /**
     * Stores the bean under the key "bean", the same key onCreate reads, so the spec survives
     * fragment recreation through the arguments bundle.
     */
    public static MultiSingleOptionFragment newInstance(MultiSkuSpecBean bean) {
        MultiSingleOptionFragment fragment = new MultiSingleOptionFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("bean", bean);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the dp conversion and TextView creation; onAttach runs before
        // onCreateView, so it is set by the time initView uses it.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments specBean stays null, and initView would then fail when it calls
            // getMultiGroupList.
            specBean = (MultiSkuSpecBean) getArguments().getSerializable("bean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in a field and reused when the view is recreated, for
        // example on return from the back stack. A view may have only one parent, so it is
        // detached from the old container before being returned again. initView is not repeated,
        // so the listeners and the pager position are kept.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.multi_sku_option_view, container, false);
            initView();
        }
        return view;

    }

    private void initView() {
        // Only group 0 is shown; an empty group list, or an empty SKU list in that group, throws
        // here or when the display style is read below.
        groupList = specBean.getMultiGroupList();
        skuList = groupList.get(0).getSkuBeanList();
        tv_select = (TextView) view.findViewById(R.id.tv_select);
        ExpandableLayout expandLayout = (ExpandableLayout) view.findViewById(R.id.expand_layout);
        expandLayout.setExpandListener(new ExpandableLayout.ExpandListener() {
            @Override
            public void expand() {
                // Expanding selects the SKU on the pager's current page (the first one at the
                // start) and posts it, so the summary text and listeners match what is shown.
                MultiSkuBean bean = skuList.get(viewPager.getCurrentItem());
                bean.setSelect(true);
                tv_select.setText(bean.getTitle());
                MultiSkuSelectEvent event = new MultiSkuSelectEvent(bean);
                EventBus.getDefault().post(event);
            }
        });
        tv_title = (TextView) view.findViewById(R.id.tv_expand_title);
        tv_title.setText(specBean.getTitle());

        viewPager = (ViewPager) view.findViewById(R.id.expand_viewpager);
        // The first SKU's display style sizes the pager for every page.
        int type = skuList.get(0).getDisplayStyle();
        resetViewPagerSize(type, viewPager);
        RelativeLayout rl_expand_content = (RelativeLayout) view.findViewById(R.id
                .rl_expand_content);
        // Forward touches on the surrounding area to the pager so neighbouring pages can be swiped
        rl_expand_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        // The adapter and the page listener share skuList, so a page position is also an index
        // into that list.
        MultiOptionAdapter groupTitleAdapter = new MultiOptionAdapter(context, skuList);
        viewPager.setAdapter(groupTitleAdapter);
        // Passing the list size keeps every page alive on both sides of the current one, so
        // swiping never has to rebuild a page.
        viewPager.setOffscreenPageLimit(skuList.size());
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs once a swipe settles on a new page; the SKU at that position is marked
                // selected, its title is shown and its event is posted, the same steps as
                // expanding the layout.
                MultiSkuBean bean = skuList.get(position);
                bean.setSelect(true);
                tv_select.setText(bean.getTitle());
                MultiSkuSelectEvent event = new MultiSkuSelectEvent(bean);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Example: type 1 gives 70 by 50 dp, and types 2 and 3 give 80 by 80 dp, each converted to
     * pixels. Any other type keeps the width and height already set in the layout.
     */
    private void resetViewPagerSize(int type, ViewPager viewPager) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        int width = params.width;
        int height = params.height;
        if (type == 1) {
            width = DensityUtils.dip2px(context, 70);
            height = DensityUtils.dip2px(context, 50);
        } else if (type == 2) {
            width = DensityUtils.dip2px(context, 80);
            height = DensityUtils.dip2px(context, 80);
        } else if (type == 3) {
            width = DensityUtils.dip2px(context, 80);
            height = DensityUtils.dip2px(context, 80);
        }
        params.width = width;
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    /**
     * Builds a 14sp, dark-coloured label that shows the title as its text and carries the code as
     * its view tag.
     */
    private TextView getSelectTextView(String title, String code) {
        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTag(code);
        textView.setText(title);
        return textView;
    }
}
