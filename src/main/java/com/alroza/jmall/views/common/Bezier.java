/*
 * Draws a thin gray line, inset one pixel from the top, whose middle can be animated into a
 * downward curve and back. startAnimator and strightAnimator both go through animateTo, which runs
 * a 200 ms animator from the current bend to 1 or to 0. Each frame stores the value in bend and
 * invalidates, and onDraw rebuilds the path from bend.
 */
package com.alroza.jmall.views.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 规格分割线: 展开时中间弯成贝塞尔弧线 (startAnimator), 合拢时恢复直线 (strightAnimator).
 */
public class Bezier extends View {
    private static final int DURATION = 200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 弧线的弯曲程度, 0 为直线, 1 为弯到底部 */
    private float bend;
    private ValueAnimator animator;

    public Bezier(Context context) {
        this(context, null);
    }

    public Bezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
    }

    public void startAnimator() {
        animateTo(1);
    }

    public void strightAnimator() {
        animateTo(0);
    }

    private void animateTo(float end) {
        // Cancelling the running animation first stops two animators from writing bend at once.
        // The new one starts from wherever bend stopped, so reversing mid-way does not jump.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(bend, end).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bend = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A top of 1 keeps the 2-pixel stroke of the straight line from being clipped at the
        // view's top edge.
        float w = getWidth(), top = 1;
        path.reset();
        path.moveTo(0, top);
        // The control point is set at twice the wanted depth, because a quadratic curve only
        // reaches half its control offset at the middle. At bend 1 and height 10, the control y is
        // 1+16=17 and the curve's lowest point is 9.
        path.quadTo(w / 2, top + (getHeight() - 2) * 2 * bend, w, top);
        canvas.drawPath(path, paint);
    }
}
