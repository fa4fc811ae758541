/*
 * Horizontal tab strip bound to a ViewPager. setTabItemTitles builds one equal-width TextView per
 * title. setViewPager registers a page listener and selects the starting page, and dispatchDraw
 * paints an underline at the current position. Scrolling updates position and offset so the
 * underline follows the drag, while onPageSelected recolors the tab text. The accent color in
 * paint is used both for the underline and for the highlighted tab text.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;

import java.util.List;

/**
 * ViewPager 上方的标签条: 每个标题一个等宽标签, 当前页的标签变色, 下面一条线随页面滑动; 点标签切到那一页.
 */
public class ViewpagerIndicator extends LinearLayout {
    private ViewPager viewPager;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Together with offset, this mirrors the last onPageScrolled values. offset runs from 0 to 1
     * toward the next page.
     */
    private int position;
    private float offset;

    public ViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setText(titles.get(i));
            // The anonymous listener needs a final copy of i.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Titles may be set before or after setViewPager, because the stored position keeps the
        // highlight correct.
        highlight(position);
    }

    public void setViewPager(ViewPager pager, int pos) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // pos is the page on the left during a drag, so position plus offset gives a
                // fractional tab index.
                position = pos;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int pos) {
                highlight(pos);
            }
        });
        pager.setCurrentItem(pos);
        // Setting position directly puts the underline under pos before any scroll callback
        // arrives.
        position = pos;
        highlight(pos);
    }

    /**
     * index must name an existing tab created by setTabItemTitles.
     */
    public void setTabTitle(int index, String title) {
        ((TextView) getChildAt(index)).setText(title);
    }

    private void highlight(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == pos ? paint.getColor()
                    : ContextCompat.getColor(getContext(), R.color.start_text));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // 线宽为标签宽度的一半, 居中在标签下
        float width = getWidth() / (float) getChildCount();
        // With 4 tabs on a 400-pixel strip, width is 100. At position 1 and offset 0.5, the line
        // runs from 175 to 225.
        float left = (position + offset) * width + width / 4;
        // The line is 2 dp tall and sits on the bottom edge.
        canvas.drawRect(left, getHeight() - getResources().getDisplayMetrics().density * 2, left + width / 2, getHeight(), paint);
    }
}
