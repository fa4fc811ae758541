package com.alroza.jmall.views.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 发现页的分类标签条, 与 ViewpagerIndicator 相同: 每个标题一格, 点击切换页面, 当前页高亮
 */
public class PageIndicator extends ViewpagerIndicator {

    /**
     * It behaves exactly as ViewpagerIndicator and adds no code of its own.
     */
    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
