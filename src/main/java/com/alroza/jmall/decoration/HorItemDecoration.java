/*
 * Adds a left gap between neighbours in a horizontal list, leaving the leading item flush with the
 * edge.
 */
package com.alroza.jmall.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的间隔: 除第一项外每项左边留 space 像素
 */
public class HorItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HorItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, and an item whose adapter position is NO_POSITION (-1) gets
        // none either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
