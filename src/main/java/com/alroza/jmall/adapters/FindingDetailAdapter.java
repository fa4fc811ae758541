/*
 * Passes the fragment manager and page fragments straight to ViewPagerAdapter and adds no
 * behaviour of its own.
 */
package com.alroza.jmall.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 发现详情页 描述/评论 两页的适配器
 */
public class FindingDetailAdapter extends ViewPagerAdapter {

    public FindingDetailAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
