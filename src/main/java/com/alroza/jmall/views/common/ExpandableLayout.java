/*
 * Vertical layout whose first child is a header that toggles the visibility of every later child.
 * Content starts hidden after inflation. Each header click flips expanded, shows or hides children
 * from index 1 on, and calls the listener only when opening.
 */
package com.alroza.jmall.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可展开的布局: 第一个子 View 是标题, 点击标题展开/收起其余子 View(默认收起), 展开时回调 ExpandListener
 */
public class ExpandableLayout extends LinearLayout {
    private ExpandListener expandListener;
    private boolean expanded;

    public interface ExpandListener {
        void expand();
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children are added, so collapsing here hides them. The layout
        // needs at least one child, since the click listener goes on child 0.
        setContentVisible(false);
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setContentVisible(expanded);
                if (expanded && expandListener != null) {
                    expandListener.expand();
                }
            }
        });
    }

    private void setContentVisible(boolean visible) {
        // The loop starts at 1 so the header stays visible. GONE also removes hidden children from
        // the layout, so they take no space.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }
}
