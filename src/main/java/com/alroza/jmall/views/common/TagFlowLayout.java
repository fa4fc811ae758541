/*
 * Flow layout of selectable tags. setAdapter rebuilds the children from a TagAdapter and routes
 * each click to onTagClick, which keeps the selection in each view's selected state.
 * maxSelectCount caps how many tags may be selected at once, and a cap of 1 makes a new click move
 * the selection.
 */
package com.alroza.jmall.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alroza.jmall.adapters.TagAdapter;

import cn.lankton.flowlayout.FlowLayout;

/**
 * 可选中的标签流式布局: 标签来自 TagAdapter, 点击切换选中状态(View.isSelected), 最多选 maxSelectCount 个;
 * 只能选一个时, 点别的标签即换选
 */
public class TagFlowLayout extends FlowLayout {
    /**
     * -1, or any value below 1, means no limit.
     */
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        // Replaces any earlier tags, so calling it again starts with nothing selected.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(v);
                }
            });
            addView(tag);
        }
    }

    private void onTagClick(View tag) {
        // Clicking a selected tag only deselects it, whatever the limit.
        if (tag.isSelected()) {
            tag.setSelected(false);
            return;
        }
        int selected = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) selected++;
        }
        // With a cap of one, all tags are cleared first, so a new click replaces the old choice
        // instead of being blocked. With a cap of 3 and 3 already selected, a fourth click is
        // ignored.
        if (maxSelectCount == 1) {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(false);
        } else if (maxSelectCount > 0 && selected >= maxSelectCount) {
            return;
        }
        tag.setSelected(true);
    }
}
