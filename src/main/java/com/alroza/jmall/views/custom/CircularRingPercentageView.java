/*
 * Draws a 240-degree gauge from canvas angle -210 to 30, made of three parts: a grey tick ring, an
 * inner scale ring with three labelled marks, and a progress arc with a pointer, coloured by a
 * sweep gradient. The constructor reads sizes and colours from styled attributes. initView() then
 * derives the centre, radius, rectangle and paints that onDraw() reuses. setProgress() stores a
 * value in degrees along the arc and schedules a redraw. All geometry comes from circleWidth, not
 * from the measured size.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alroza.jmall.R;

public class CircularRingPercentageView extends View {
    private Paint paint;
    private int roundBackgroundColor;
    private float roundWidth;
    /**
     * Degrees of arc to fill, counted from the start of the gauge; 0 draws only the first tick and
     * 240 fills the whole track.
     */
    private int progress = 0;
    /**
     * 设置颜色梯度值
     */
    int colors[] = new int[]{
            0xFFFCD100, 0xFFCF0200
    };
    /**
     * 最大多少个颜色块
     */
    private int maxColorNumber = 100;
    /**
     * 默认宽度
     */
    private int circleWidth;
    /**
     * Rebuilt by sweepGradientInit(). It is the shader of paint, cirPaint and linePaint only while
     * the progress pass of onDraw() runs.
     */
    private SweepGradient sweepGradient;
    private int circleCenter;
    private int radius;
    private Paint sPaint;
    private RectF oval;
    private RectF soval;
    /**
     * Radius of the inner scale ring, recomputed in onDraw() as radius minus half the ring width
     * minus 15. For radius 165 and roundWidth 40 it is 130.
     */
    private float smallRadius;
    private Paint tPaint;
    private Paint cirPaint;
    /**
     * 线
     */
    private Paint linePaint;
    private Paint nlinePaint;
    private Paint wPaint;


    public CircularRingPercentageView(Context context) {
        this(context, null);
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularRingPercentageView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircularRing);
        // Attribute indexes follow the CircularRing styleable. Without attributes the defaults
        // give maxColorNumber 40, circleWidth 200dp, ring colour 0xFFDDDDDD and a roundWidth of 40
        // pixels.
        maxColorNumber = mTypedArray.getInt(5, 40);
        circleWidth = mTypedArray.getDimensionPixelOffset(3,
                getDpValue(200));
        roundBackgroundColor = mTypedArray.getColor(0, 0xFFDDDDDD);
        roundWidth = mTypedArray.getDimension(2, 40);
        mTypedArray.recycle();
        // initView() must follow the attribute reads, because every derived size comes from
        // circleWidth and roundWidth.
        initView();
    }

    public int getCircleWidth() {
        return circleWidth;
    }

    /**
     * Fewer than two colours are rejected before the gradient is rebuilt; invalidate() then
     * redraws with the new shader.
     */
    public void setColors(int[] colors) {
        if (colors.length < 2) {
            throw new IllegalArgumentException("colors length < 2");
        }
        this.colors = colors;
        sweepGradientInit();
        invalidate();
    }

    /**
     * 将dp值转换为像素值
     */
    private int getDpValue(int w) {
        // Example: 200dp on a screen with density 2 gives 400 pixels; the cast drops any fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, w, getContext().getResources()
                        .getDisplayMetrics());
    }

    /**
     * The gradient is centred on the circle, with stops at 0 and 2/3 of a turn (240 degrees).
     * Rotating it by -215 degrees moves its start just ahead of the gauge's -210 start. The first
     * colour therefore begins the arc, and the second colour is reached at 25 degrees, near the
     * 30-degree end.
     */
    public void sweepGradientInit() {
        sweepGradient = new SweepGradient(circleWidth / 2, circleWidth / 2,
                colors, new float[]{0, (float) 2 / 3});
        Matrix matrix = new Matrix();
        matrix.setRotate(-215, circleWidth / 2, circleWidth / 2);
        sweepGradient.setLocalMatrix(matrix);
    }

    public void initView() {
        circleCenter = circleWidth / 2;
        // Example: circleWidth 400 and roundWidth 40 give circleCenter 200 and radius (int)(200 -
        // 20) - 15 = 165. This keeps the stroked ring's outer edge at 185, 15 pixels inside the
        // view.
        radius = (int) (circleCenter - roundWidth / 2) - 15;
        sweepGradientInit();
        paint = new Paint();
        paint.setColor(roundBackgroundColor);
        paint.setStyle(Paint.Style.STROKE);//空心画笔
        paint.setStrokeWidth(this.roundWidth);//给画笔设置宽度
        paint.setAntiAlias(true);//消除锯齿

        sPaint = new Paint();
        sPaint.setStrokeWidth(1);//给画笔设置宽度
        sPaint.setColor(0xFFDBDBDB);
        sPaint.setStyle(Paint.Style.STROKE);
        sPaint.setAntiAlias(true);

        tPaint = new Paint();
        tPaint.setTextSize(18);
        tPaint.setColor(0xFFDBDBDB);
        tPaint.setStrokeWidth(5);
        tPaint.setAntiAlias(true);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setTypeface(Typeface.DEFAULT);

        cirPaint = new Paint();
        cirPaint.setColor(0xFF00FF00);
        cirPaint.setStrokeWidth(10);
        cirPaint.setStyle(Paint.Style.FILL);
        cirPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(0xFF00FF00);
        linePaint.setStrokeWidth(5);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        nlinePaint = new Paint();
        nlinePaint.setColor(0xFFE9E9E9);
        nlinePaint.setStrokeWidth(13);
        nlinePaint.setAntiAlias(true);
        nlinePaint.setStrokeCap(Paint.Cap.ROUND);


        wPaint = new Paint();
        wPaint.setColor(0xFFFFFFFF);
        wPaint.setStrokeWidth(1);
        wPaint.setAntiAlias(true);

        // oval is the square that bounds the outer ring. Both the grey track and the coloured
        // progress ticks reuse it.
        oval = new RectF(circleCenter - radius, circleCenter - radius, circleCenter
                + radius, circleCenter + radius);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Colours are reset on every frame because the progress pass below changes sPaint's colour
        // and width. This grey also replaces the attribute colour that initView() put on paint.
        paint.setColor(0xFFCACACA);
        sPaint.setColor(0xFFDBDBDB);
        float radius = this.radius;
        // Draws 49 ticks, one every 5 degrees from i = 0 to 240. Each is a 1-degree arc at canvas
        // angle i - 210, drawn once on the outer track and once on the inner scale ring.
        for (int i = 0; i < 241; i = i + 5) {
            smallRadius = radius - this.roundWidth / 2 - 15;
            soval = new RectF(circleCenter - smallRadius, circleCenter - smallRadius, circleCenter + smallRadius,
                    circleCenter + smallRadius);
            sPaint.setStrokeWidth(10);
            canvas.drawArc(oval, i - 210, 1, false, paint);
            canvas.drawArc(soval, i - 210, 1, false, sPaint);
            // The marks at canvas angles -180, -90 and 0 (left, top and right) get a wider tick.
            // Each also gets a small dot 17 pixels inside the scale ring and a label 32 pixels
            // inside it, nudged 5 pixels down.
            if ((i - 210) == -180) {
                sPaint.setStrokeWidth(15);
                // Points use x = c - r cos(a) and y = c - r sin(a), so a is the canvas angle plus
                // 180. Angle 0 here therefore lands on the left, matching the -180 tick.
                double y1 = -(smallRadius - 17) * Math.sin(0 * (Math.PI / 180)) + circleCenter;
                double x1 = -(smallRadius - 17) * Math.cos(0 * (Math.PI / 180)) + circleCenter;
                double y2 = -(smallRadius - 32) * Math.sin(0 * (Math.PI / 180)) + circleCenter + 5;
                double x2 = -(smallRadius - 32) * Math.cos(0 * (Math.PI / 180)) + circleCenter;
                canvas.drawText("15", (float) x2, (float) y2, tPaint);
                canvas.drawArc(soval, i - 210, 1, false, sPaint);
                sPaint.setStrokeWidth(5);
                canvas.drawCircle((float) x1, (float) y1, 1, sPaint);
            }
            if ((i - 210) == -90) {
                sPaint.setStrokeWidth(15);
                double y1 = -(smallRadius - 17) * Math.sin(1f * Math.PI / 2) + circleCenter;
                double x1 = -(smallRadius - 17) * Math.cos(1f * Math.PI / 2) + circleCenter;
                canvas.drawArc(soval, i - 210, 1, false, sPaint);
                sPaint.setStrokeWidth(5);
                canvas.drawCircle((float) x1, (float) y1, 1, sPaint);
                double y2 = -(smallRadius - 32) * Math.sin(1f * Math.PI / 2) + circleCenter + 5;
                double x2 = -(smallRadius - 32) * Math.cos(1f * Math.PI / 2) + circleCenter;
                canvas.drawText("50", (float) x2, (float) y2, tPaint);
            }

            if ((i - 210) == 0) {
                sPaint.setStrokeWidth(15);
                double y1 = -(smallRadius - 17) * Math.sin(Math.PI) + circleCenter;
                double x1 = -(smallRadius - 17) * Math.cos(Math.PI) + circleCenter;
                canvas.drawArc(soval, i - 210, 1, false, sPaint);
                sPaint.setStrokeWidth(5);
                canvas.drawCircle((float) x1, (float) y1, 1, sPaint);
                double y2 = -(smallRadius - 32) * Math.sin(Math.PI) + circleCenter + 5;
                double x2 = -(smallRadius - 32) * Math.cos(Math.PI) + circleCenter - 2;
                canvas.drawText("85", (float) x2, (float) y2, tPaint);
            }

        }
        // Puts progress into that plus-180 form, which works out to progress - 30. Example:
        // progress 120 gives 90, which lands at the top, canvas angle -90.
        int myProgress = progress - 210 + 180;
        // x, y is the pointer's outer end, 5 pixels beyond the ring's outer edge. fixX, fixY is
        // its inner end on the ring's inner edge. With radius 165 and roundWidth 40, these lie 190
        // and 145 pixels from the centre.
        double y = -(radius + this.roundWidth / 2 + 5) * Math.sin(myProgress * (Math.PI / 180)) + circleCenter;
        double x = -(radius + this.roundWidth / 2 + 5) * Math.cos(myProgress * (Math.PI / 180)) + circleCenter;

        double fixY = -(radius - this.roundWidth / 2) * Math.sin(myProgress * (Math.PI / 180)) + circleCenter;
        double fixX = -(radius - this.roundWidth / 2) * Math.cos(myProgress * (Math.PI / 180)) + circleCenter;
        // The gradient is attached only for this pass and removed at the end, so the next frame's
        // track is drawn plain.
        paint.setShader(sweepGradient);
        cirPaint.setShader(sweepGradient);
        linePaint.setShader(sweepGradient);
        sPaint.setStrokeWidth(7);
        sPaint.setColor(0xFFE9E9E9);

        int px = this.radius;

        // Redraws the ticks up to progress with the gradient. i - 30 == myProgress holds only when
        // i equals progress, so the pointer appears only when progress is a non-negative multiple
        // of 5.
        for (int i = 0; i <= progress + 1; i = i + 5) {
            canvas.drawArc(oval, i - 210, 1, false, paint);
            if (Math.abs(i - 30 - myProgress) == 0) {
                // The pointer is built in layers: a grey disc, a wide grey line, the gradient line
                // on top of it, a gradient knob, then two small white dots placed a fraction of a
                // degree beside the knob.
                canvas.drawCircle((float) fixX, (float) fixY, 7.25f, sPaint);
                canvas.drawLine((float) fixX, (float) fixY, (float) getX((radius + this.roundWidth / 2 + 5) + 0.5, myProgress), (float) getY((radius + this.roundWidth / 2 + 5) + 1, myProgress), nlinePaint);
                canvas.drawLine((float) fixX, (float) fixY, (float) x, (float) y, linePaint);
                canvas.drawCircle((float) fixX, (float) fixY, 7.20f, cirPaint);
                canvas.drawCircle((float) getX(px - this.roundWidth / 2, myProgress - 0.5f), (float) getY(px - this.roundWidth / 2, myProgress - 0.5f), 2, wPaint);
                canvas.drawCircle((float) getX(px - this.roundWidth / 2 - 4, myProgress - 0.3f), (float) getY(px - this.roundWidth / 2 - 4, myProgress - 0.3f), 1, wPaint);

            }
        }
        paint.setShader(null);
        cirPaint.setShader(null);
        linePaint.setShader(null);
    }

    /**
     * postInvalidate() allows this to be called off the UI thread; the value is stored as given.
     */
    public synchronized void setProgress(int p) {
        this.progress = p;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = 0;
        int heightSize = 0;
        // Only EXACTLY specs are honoured; any other mode measures that side as 0, so the layout
        // must give the view a fixed size.
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = width;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = height;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Uses the same plus-180 angle convention as onDraw(), with p in degrees.
     */
    private double getX(double radius, float p) {
        return -radius * Math.cos(p * (Math.PI / 180)) + circleCenter;
    }

    private double getY(double radius, float p) {
        return -radius * Math.sin(p * (Math.PI / 180)) + circleCenter;
    }
}
