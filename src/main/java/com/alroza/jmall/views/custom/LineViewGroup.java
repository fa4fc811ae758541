/*
 * ViewGroup that lays visible children out as equal squares, four per row, with an 8 dp gap.
 * onMeasure derives the square side from the width and sizes every child exactly. onLayout reads
 * that side back from each child and places it by its count among visible children.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.utils.DensityUtils;

/**
 * 图片行: 子 View 按每行 4 个的正方形依次排开, 排满换行; 隐藏(GONE)的子 View 不占位.
 */
public class LineViewGroup extends ViewGroup {
    private static final int COLUMNS = 4;
    private int space;

    public LineViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted from dp to pixels once, then used as both the column gap and the row gap.
        space = DensityUtils.dip2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For a width of 368, no padding and a space of 8, the side is (368-24)/4 = 86. The max
        // keeps a very narrow width from giving a negative size.
        int side = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - space * (COLUMNS - 1)) / COLUMNS);
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(spec, spec);
                shown++;
            }
        }
        // Ceiling division, so 5 visible children need 2 rows and 0 need none.
        int rows = (shown + COLUMNS - 1) / COLUMNS;
        // Each row adds side plus space, and the trailing gap is taken off once. With side 86,
        // space 8 and 2 rows, the height is 2*94-8=180 plus padding.
        setMeasuredDimension(width, getPaddingTop() + getPaddingBottom() + rows * (side + space) - (rows > 0 ? space : 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The side comes from the measured width, so layout relies on onMeasure having run
                // first.
                int side = child.getMeasuredWidth();
                // The slot comes from shown, not i, so GONE children leave no holes.
                int left = getPaddingLeft() + shown % COLUMNS * (side + space);
                int top = getPaddingTop() + shown / COLUMNS * (side + space);
                child.layout(left, top, left + side, top + side);
                shown++;
            }
        }
    }
}
