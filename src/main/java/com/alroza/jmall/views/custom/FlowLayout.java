/*
 * Subclass of the library FlowLayout that only forwards the XML constructor, giving this package
 * its own widget name.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局: 子控件按行排列, 一行放不下时换行 (搜索历史, 热门搜索)
 */
public class FlowLayout extends cn.lankton.flowlayout.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
