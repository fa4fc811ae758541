/*
 * Gives ViewPager pages a zoom-and-fade transition driven by each page's offset from the centre.
 * The pager calls transformPage for every attached page as it scrolls. Pages more than one page
 * away are held at MIN_SCALE and MIN_ALPHA. Within one page of the centre, they shrink, fade and
 * slide toward the middle as they move out.
 */
package com.alroza.jmall.views.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // Left-hand pages are pushed right and right-hand pages left, by the horizontal
                // margin less half the vertical margin, so a shrunken page stays near the centre.
                view.setTranslationX(horzMargin - vertMargin / 2);
                view.setScaleX(1 + 0.3f * position);
                view.setScaleY(1 + 0.3f * position);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
                view.setScaleX(1 - 0.3f * position);
                view.setScaleY(1 - 0.3f * position);
            }
            // Maps scaleFactor 0.7..1 linearly onto alpha 0.5..1. Example: at position -0.5,
            // scaleFactor is clamped to 0.7, so alpha is 0.5.
            view.setAlpha((scaleFactor - MIN_SCALE) / (1-MIN_SCALE) * MIN_ALPHA + MIN_ALPHA);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
