/*
 * Supplies fragments from a list held by the caller to a ViewPager. Optional tab titles come from
 * a parallel list read at the same position.
 */
package com.alroza.jmall.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器 包括ViewPager里面的fragment
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must be supplied by the two- or three-argument constructor before the pager calls getCount
     * or getItem.
     */
    private List<Fragment> mList;

    private List<String> mTitleList;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public ViewPagerAdapter(FragmentManager fm, List<Fragment> mList) {
        super(fm);
        this.mList = mList;
    }

    public ViewPagerAdapter(FragmentManager fmgr, List<Fragment> fragmentList, List<String> titles) {
        super(fmgr);
        mList = fragmentList;
        mTitleList = titles;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        String pageTitle = null;
        // With no title list, or an empty one, every page title is null. Otherwise the title list
        // needs an entry for each page position.
        if (mTitleList != null && mTitleList.size() > 0) {
            pageTitle = mTitleList.get(position);
        }

        return pageTitle;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mList.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
