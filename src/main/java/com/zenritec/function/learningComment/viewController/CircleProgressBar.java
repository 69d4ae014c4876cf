/*
 * Draws a progress ring. The view keeps a value measured against a fixed maximum of 100 and paints
 * it as an orange stroked arc. onSizeChanged fits a centred square inside the view. setProgress
 * stores the value and invalidates. onDraw then turns the stored value into a sweep angle.
 */
package com.zenritec.function.learningComment.viewController;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleProgressBar extends View {
    private Paint mPaint;

    private float currentProgress = 0;
    private int max = 100;

    private RectF boundary;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(android.R.color.holo_orange_light));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public int getMax() {
        return max;
    }

    /**
     * Stroke width is 5% of the shorter side, and the square is inset by that width so the stroke
     * stays inside the view. For example, w=200 and h=100 give stroke 5 and bounds 55,5 to 145,95.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float strokeWidth;
        if (w > h) {
            strokeWidth = h * 0.05f;
            boundary = new RectF();
            boundary.left = (w - h) / 2f + strokeWidth;
            boundary.top = strokeWidth;
            boundary.right = (w + h) / 2f - strokeWidth;
            boundary.bottom = h - strokeWidth;

            mPaint.setStrokeWidth(strokeWidth);
        } else {
            strokeWidth = w * 0.05f;
            boundary = new RectF();
            boundary.left = strokeWidth;
            boundary.top = (h - w) / 2f + strokeWidth;
            boundary.right = w - strokeWidth;
            boundary.bottom = (h + w) / 2f - strokeWidth;

            mPaint.setStrokeWidth(strokeWidth);
        }
    }

    public void setProgress(float value) {
        currentProgress = value;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep is the share of max in degrees, drawn clockwise from the 3 o'clock start. For
        // example, progress 25 gives 25/100*360 = 90.
        canvas.drawArc(boundary, 0, currentProgress / max * 360, false, mPaint);
    }
}
