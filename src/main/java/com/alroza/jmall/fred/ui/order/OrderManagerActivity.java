/*
 * Hosts the order tabs as a ViewPager of five OrderFragments, one per order type, tied to a tab
 * indicator. start() puts the tab index into the intent. init reads it, defaulting to 0, builds
 * the adapter that marks that tab's fragment as current, and selects that tab in the indicator.
 */
package com.alroza.jmall.fred.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.base.BaseActivity;
import com.alroza.jmall.fred.widget.TitleBar;
import com.alroza.jmall.views.custom.ViewpagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity extends BaseActivity {
    public static final String KEY_ORDER_TYPE = "orderTypeKey";
    @BindView(R.id.order_manager_tb)
    TitleBar mOrderManagerTb;
    @BindView(R.id.indicator)
    ViewpagerIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    OrderPagerAdapter orderPagerAdapter;


    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, OrderManagerActivity.class).putExtra(KEY_ORDER_TYPE, type));
    }

    @Override
    protected View bindView() {
        return bindView(R.layout.order_manager);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // A missing extra gives 0, the "全部" tab.
        int type = getIntent().getIntExtra(KEY_ORDER_TYPE, 0);
        mOrderManagerTb.bindActivity(this);
        orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), type);
        mIndicator.setTabItemTitles(orderPagerAdapter.getTitleList());
        // The offscreen limit equals the number of tabs, 5, so every tab's fragment stays alive
        // instead of being torn down when it scrolls out of view.
        mViewPager.setOffscreenPageLimit(orderPagerAdapter.getTitleList().size());
        mViewPager.setAdapter(orderPagerAdapter);
        //加载viewpager关联
        mIndicator.setViewPager(mViewPager, type);
    }

    /**
     * Creates all fragments up front. A title's index is the type passed to its fragment, so the
     * tab order fixes the type values 0 to 4. For example, currentType 2 marks only the third
     * fragment, "待发货", as current.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> mTitleList = new ArrayList<>();

        private List<BaseOrderFragment> mBaseOrderFragments = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm, int currentType) {
            super(fm);
            mTitleList.add("全部");
            mTitleList.add("待付款");
            mTitleList.add("待发货");
            mTitleList.add("待收货");
            mTitleList.add("已收货");
            for (int i = 0; i < mTitleList.size(); i++) {
                mBaseOrderFragments.add(OrderFragment.getInstance(i, currentType == i));
            }
        }

        public List<String> getTitleList() {
            return mTitleList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String str = null;
            // Returns null only when the title list is empty; a position past the end still
            // throws.
            if (mTitleList != null && mTitleList.size() > 0) {
                str = mTitleList.get(position);
            }
            return str;
        }


        public BaseOrderFragment getOrderItem(int position) {
            return mBaseOrderFragments.get(position);
        }



        @Override
        public Fragment getItem(int position) {
            return mBaseOrderFragments.get(position);
        }

        @Override
        public int getCount() {
            return mBaseOrderFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on each
            // notifyDataSetChanged and rebuild them.
            return POSITION_NONE;
        }
    }
}
