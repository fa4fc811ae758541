/*
 * Draws a round red badge with centred white text over the top-right corner of a drawable.
 * badgeDrawableRight returns a two-layer LayerDrawable: the base drawable, then a BadgeDrawable,
 * which is an oval ShapeDrawable that also paints the text. The badge's insets come from the base
 * drawable's bounds when it is built, so those bounds should already be set. A size of zero or
 * less leaves out the badge layer entirely.
 */
package com.alroza.jmall.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * 角标工具类
 *
 */
public class BadgeViewUtil {

	public static LayerDrawable badgeDrawableRight(Drawable baseDrawable,String badgeText,float fontSize) {
		// When fontSize is 0 or less, the result is a one-layer LayerDrawable holding only
		// baseDrawable, so callers always get a LayerDrawable back.
		if(fontSize <= 0) {
			return new LayerDrawable(new Drawable[] { baseDrawable });
		}
		return new BadgedDrawable(baseDrawable,new BadgeDrawable(badgeText, fontSize)); 
	}
	
    static class BadgedDrawable extends LayerDrawable {
        public BadgedDrawable(Drawable baseDrawable, BadgeDrawable badgeDrawable) {
            super(new Drawable[] { baseDrawable, badgeDrawable });
            
            Rect bounds = baseDrawable.getBounds();
            
            // The insets place a fontSize-wide circle centred on the base's top-right corner.
            // Example: a 100x100 base with fontSize 30 gives insets of left 85, top -15, right -15
            // and bottom 85. The layer then spans x 85..115 and y -15..15.
            int top = -badgeDrawable.getFontSize()/2;
            int left = bounds.width()-badgeDrawable.getFontSize()/2;
            
			setLayerInset(1, left , top , -badgeDrawable.getFontSize()/2, bounds.height()-badgeDrawable.getFontSize()/2
				);
        }
        @Override
        public void setLayerInset(int index, int l, int t, int r, int b) {
            super.setLayerInset(index,l,t,r,b);
        }
    }
    
    /**
     * Paints the oval red through the shape's own paint, and draws the text with a separate white,
     * centre-aligned paint.
     */
    static class BadgeDrawable extends ShapeDrawable {
        
        private String badgeText;
        private Paint textPaint;
        private int fontSize;
        public BadgeDrawable(String text,float fontSize) {
            super(new OvalShape());
            badgeText = text;
            // Truncated to an int. This one value sets both the badge size, through the insets,
            // and the text size.
            this.fontSize = (int) fontSize;
            
            getPaint().setColor(Color.RED);
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Style.FILL);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextAlign(Align.CENTER);
        }
        
        public int getFontSize() {
			return fontSize;
		}

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            Rect bounds = getBounds();
            // With null text, only the red circle is drawn.
            if(badgeText != null) {
                // Saving and restoring the canvas keeps the translate from affecting later drawing
                // on the same canvas.
                int saveCount = canvas.save();
                canvas.translate(bounds.left, bounds.top);
                int width = bounds.width();
                int height = bounds.height();
                // Integer division makes the text two thirds of fontSize, rounded down: 30 gives
                // 20, and 10 gives 6.
                textPaint.setTextSize(fontSize * 2 / 3);
                // Align.CENTER centres the text horizontally on width/2. ascent is negative, so
                // subtracting (descent+ascent)/2 moves the baseline down until the glyphs are
                // centred on height/2. For example, ascent -15 and descent 5 put the baseline at
                // height/2 + 5.
                canvas.drawText(badgeText, width/2, height/2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
                canvas.restoreToCount(saveCount);
            }
        }
    }
	
	
}
