/*
 * Draws a row of 35 short grey bars and recolours those up to the current progress with a
 * horizontal gradient. A taller line marks the last coloured bar. onMeasure() derives the bar
 * spacing and builds the gradient from the spec sizes. setProgress() scales its input into a
 * percentage, which onDraw() turns into a bar index.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {
    private Paint paint;
    private int deltaX;
    private int deltaY;
    /**
     * 设置颜色梯度值
     */
    int colors[] = new int[]{
            0xFFFCD100, 0xFFCF0200
    };
    int start = Color.parseColor("#FCD100");
    int end = Color.parseColor("#CF0200");
    int delta = (start - end) / 35;
    private LinearGradient mLinearGradient;
    int maxline;
    int progress;

    public LineView(Context context) {
        super(context);
        initView();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        maxline = 35;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFDBDBDB);
        for (int i = 0; i < 35; i = i + 1) {
            // Bar i sits at x = deltaX * (i + 1), so the 35 bars fill columns 1 to 35 of 36 and
            // leave a one-column margin on each side. Each bar spans from deltaY/4 to 3*deltaY/4.
            canvas.drawLine(deltaX + deltaX * i, deltaY / 4, deltaX * i + deltaX, deltaY * 3 / 4, paint);
        }
        paint.setShader(mLinearGradient);
        for (int i = 0; i < 35; i = i + 1) {
            // progress * 35 / 100 picks the last coloured bar. Example: setProgress(120) stores
            // 50, giving bar 17, so bars 0 to 17 are coloured and bar 17 is drawn from 0 to
            // deltaY.
            if (i > progress * 35 / 100) {
                break;
            }
            canvas.drawLine(deltaX * i + deltaX, deltaY / 4, deltaX * i + deltaX, deltaY * 3 / 4, paint);
            if (i == progress * 35 / 100) {
                canvas.drawLine(deltaX * i + deltaX, 0, deltaX * i + deltaX, deltaY, paint);
            }
        }

        paint.setShader(null);
    }

    /**
     * Scales the input by 10/24, so 240 becomes 100. At 100 the limit is 35, so all 35 bars are
     * coloured and no taller marker is drawn, because index 35 never occurs.
     */
    public synchronized void setProgress(int p) {
        this.progress = p * 10 / 24;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = 0;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = 0;
        }
        setMeasuredDimension(width, height);
        // Spacing uses the spec sizes even when the measured size is 0. Example: width 360 gives
        // deltaX 10, and the gradient runs from 10 to 360, so each bar takes the colour at its own
        // x.
        deltaX = widthSize / 36;
        deltaY = heightSize / 3;
        mLinearGradient = new LinearGradient(deltaX, 0, maxline * deltaX + deltaX, 0, colors, null, Shader.TileMode.CLAMP);
    }


}
