/*
 * Strokes a blue check mark 5px wide in a view forced to be square. onDraw builds the three-point
 * path from fractions of the current width and height.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {
    private Paint mPaint;

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(Color.parseColor("#337AFF"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width is ignored, and both dimensions take the height from the spec, so the layout width
        // has no effect.
        setMeasuredDimension(height,height);
    }

    //(0,0.615)->(0.393,1)->(1,0)
    @Override
    protected void onDraw(Canvas canvas) {
        int width=getWidth();
        int height=getHeight();
        Path path = new Path();
        // For a 100x100 view the points are (0,61), (39,100) and (100,0).
        path.moveTo(0,(int)(height*0.615f));
        path.lineTo((int)(width*0.393f),height);
        path.lineTo(width,0);
        canvas.drawPath(path,mPaint);
    }
}
