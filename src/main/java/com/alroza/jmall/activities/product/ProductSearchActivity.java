/*
 * Shows search results for the content extra in two swipeable tabs, one fragment per ordering
 * type. tabTitles feeds both the indicator and the ViewPagerAdapter, and the fragments are added
 * in the same order. Index 0 therefore pairs the first title with the TYPE_SALE fragment, and
 * index 1 pairs the second title with TYPE_PRAISE.
 */
package com.alroza.jmall.activities.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.ViewPagerAdapter;
import com.alroza.jmall.views.custom.ViewpagerIndicator;
import com.alroza.jmall.views.fragments.ProductSearchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductSearchActivity extends BaseActivity {

    private static String[] tabTitles = new String[]{"销量优先", "人气"};
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private ViewpagerIndicator indicator;

    /**
     * Stays empty when the intent has no content extra. Both fragments receive the same value.
     */
    private String content = "";

    public static final String TYPE_SALE = "sale";
    public static final String TYPE_PRAISE = "praise";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_product_search);

        Intent intent = getIntent();
        if (intent.hasExtra("content"))
            content = intent.getStringExtra("content");

        initView();
    }

    private void initView() {
        setTitle("商品列表");
        indicator = (ViewpagerIndicator) findViewById(R.id.indicator);
        indicator.setTabItemTitles(Arrays.asList(tabTitles));
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        ProductSearchFragment fragment_sale = ProductSearchFragment.newInstance(TYPE_SALE, content);
        fragments.add(fragment_sale);
        ProductSearchFragment fragment_praise = ProductSearchFragment.newInstance(TYPE_PRAISE, content);
        fragments.add(fragment_praise);

        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList
                (tabTitles)));
        // Called after setAdapter, so the pager already holds both fragments. The indicator then
        // starts on the first tab.
        indicator.setViewPager(viewPager, 0);
    }
}
