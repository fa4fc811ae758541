/*
 * Shows three favourites tabs in a ViewPager with a tab indicator. The fragments list and TITLES
 * must stay in the same order, because index i of one pairs with index i of the other in both the
 * adapter and the indicator.
 */
package com.alroza.jmall.activities.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.ViewPagerAdapter;
import com.alroza.jmall.views.custom.ViewpagerIndicator;
import com.alroza.jmall.views.fragments.FocusDiscoveryFragment;
import com.alroza.jmall.views.fragments.FocusPersonFragment;
import com.alroza.jmall.views.fragments.FocusWishFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的收藏: 愿望清单, 关注的设计师, 关注的发现 三个标签页.
 */
public class MyFocusActivity extends BaseActivity {

    /**
     * Shared by the adapter and the indicator. Its size must match the number of fragments added
     * in onCreate.
     */
    private static final List<String> TITLES = Arrays.asList("愿望清单", "设计师", "发现");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_tabpage_indicator);
        setTitle("我的收藏");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FocusWishFragment());
        fragments.add(new FocusPersonFragment());
        fragments.add(new FocusDiscoveryFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, TITLES));
        ViewpagerIndicator indicator = (ViewpagerIndicator) findViewById(R.id.indicator);
        indicator.setTabItemTitles(TITLES);
        // Links the indicator to the pager and starts on the first tab, index 0.
        indicator.setViewPager(viewPager, 0);
    }
}
