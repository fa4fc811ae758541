/*
 * Applies a ViewPager page transform that keeps the centred page full size, opaque and
 * highlighted, while pages to either side shrink, fade and are drawn in a muted text colour. The
 * position v is 0 at the centre and ±1 one page away. Outside [-1, 1] the page is fixed at the
 * minimum scale and alpha. Every page must contain a tv_item_coin view, because its colour is set
 * in each branch.
 */
package com.alroza.jmall.views.custom;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alroza.jmall.R;

/**
 * ViewPager 显示大小不同
 */
public class ZoomGratuityTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = .7f;
    private static final float MIN_ALPHA = .5f;

    @Override
    public void transformPage(View page, float v) {
        TextView tv = (TextView) page.findViewById(R.id.tv_item_coin);
        int w = page.getWidth();
        int h = page.getHeight();

        // The page lies more than one page to the left, so it gets the fixed minimum scale and
        // alpha.
        if (v < -1) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            tv.setTextColor(Color.parseColor("#b3b3b3"));
        } else if (v <= 1) {
            // scaleFactor is floored at 0.7 once |v| reaches 0.3. Taking w = 1000 and h = 500 with
            // v = 0.2: scaleFactor = 0.8, vMargin = 50, hMargin = 100, so the right branch shifts
            // the page by -100 + 25 = -75 px toward the centre.
            float scaleFactor=Math.max(MIN_SCALE, 1 - Math.abs(v));
            float vMargin = h * (1 - scaleFactor) / 2;
            float hMargin = w * (1 - scaleFactor) / 2;
            if (v < 0) {
                page.setTranslationX(hMargin- vMargin / 2);
                // The scale runs linearly from 1 at v = 0 to 0.7 at v = -1, which matches
                // MIN_SCALE at the edge.
                page.setScaleX(1 + 0.3f * v);
                page.setScaleY(1 + 0.3f * v);
            } else {
                page.setTranslationX(-hMargin + vMargin / 2);
                page.setScaleX(1 - 0.3f * v);
                page.setScaleY(1 - 0.3f * v);
            }
            // The alpha goes from 1 at v = 0 to 0.5 at |v| = 0.3. It then stays at 0.5, because
            // scaleFactor has reached its floor.
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            tv.setTextColor(Color.parseColor("#cb0c59"));
        } else { // (1,+Infinity)
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
            tv.setTextColor(Color.parseColor("#b3b3b3"));
        }
    }
}
