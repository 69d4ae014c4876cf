/*
 * Paints a filled band in one fixed colour along the bottom of the view. Its upper edge curves
 * from 85% of the height at the left edge to 77% at the right edge.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SplashView extends View {
    private Paint mPaint;

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#F8F7F7"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startY = 0.85F * getHeight();
        float ctrlrY = 0.77F * getHeight();
        float endY = 0.77F * getHeight();

        Path path = new Path();
        path.moveTo(0, startY);
        // Quadratic curve with its control point at mid-width and 77% of the height. Filling this
        // open path closes it with a straight chord, which fills the sliver between the curve and
        // that chord.
        path.quadTo(getWidth() / 2, ctrlrY, getWidth(), endY);
        canvas.drawPath(path, mPaint);

        // This polygon fills everything below the chord down to the bottom edge, so the two paths
        // together form one shape with a curved top.
        Path fillPath = new Path();
        fillPath.moveTo(0, startY);
        fillPath.lineTo(getWidth(), endY);
        fillPath.lineTo(getWidth(), getHeight());
        fillPath.lineTo(0, getHeight());
        fillPath.lineTo(0, startY);
        canvas.drawPath(fillPath, mPaint);
    }
}
