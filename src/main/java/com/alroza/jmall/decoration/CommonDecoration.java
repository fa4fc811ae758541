/*
 * Gives every RecyclerView item the same pixel margins on all four sides, fixed at construction.
 */
package com.alroza.jmall.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给每一项四周留出固定间距 (px)
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public CommonDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets are the same for every position, so neighbours are separated by the sum of
        // their facing margins; for example, bottom 8 plus top 8 gives a 16 px gap.
        outRect.set(left, top, right, bottom);
    }
}
