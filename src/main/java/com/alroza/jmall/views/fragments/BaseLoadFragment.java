package com.alroza.jmall.views.fragments;

import android.support.v4.app.Fragment;

/**
 * 懒加载的 Fragment: ViewPager 中的页面可见且 View 已创建后, 子类在 onVisibleLoad 里加载数据.
 */
public abstract class BaseLoadFragment extends Fragment {
    protected boolean isVisible;        //页面是否可见
    protected boolean created;          //View是否已创建
    protected boolean isFirst = true;   //是否还没加载过

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Called on every change to visible, not just the first; this class sets only
            // isVisible, never created or isFirst.
            onVisibleLoad();
        }
    }

    protected abstract void onVisibleLoad();
}
