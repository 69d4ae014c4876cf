/*
 * Draws a pill-shaped progress bar whose rounded ends have a diameter equal to the view height. A
 * light grey track always fills the view. A progress value strictly between 0 and 1 draws a
 * shorter pill from the left, and exactly 1.0 recolours the whole track. setProgress only stores
 * the fraction, so the new value shows on the next redraw.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressBar extends View {

    private Paint  mPaint;
    private float progressPercent;

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPercent = 0;
        init();
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();


        Path path1 = new Path();  //画笔并没有画出闭合的图形，所以我们需要自己把它闭合
        // Left half-circle from 90° sweeping 180° (bottom, left, top). Then right half-circle from
        // -90° (top, right, bottom), with arcTo adding the straight top edge between them.
        path1.arcTo(new RectF(0, 0, viewHeight, viewHeight), 90, 180);
        path1.arcTo(new RectF(viewWidth - viewHeight, 0, viewWidth, viewHeight), -90, 180);
        path1.close();

        mPaint.setColor(Color.parseColor("#e6eaf2"));

        canvas.drawPath(path1, mPaint);

        // The test is an exact float comparison, so only a value of exactly 1.0 gives the
        // full-colour track.
        if (progressPercent == 1.0f) {
            mPaint.setColor(Color.parseColor("#49c03b"));
            canvas.drawPath(path1, mPaint);
        } else if (progressPercent != 0.0f) {
            Path path2 = new Path();
            path2.arcTo(new RectF(0, 0, viewHeight, viewHeight), 90, 180);   //起点x坐标,起点y坐标,终点x坐标,终点y坐标
            // The right end of the fill is progressPercent times the width, but never less than the
            // view height. For example, 0.5 on a 400 px bar ends at 200.
            int currentProgress = Math.max(viewHeight, (int) (progressPercent * viewWidth));
            path2.arcTo(new RectF(currentProgress - viewHeight, 0, currentProgress, viewHeight), -90, 180);

            mPaint.setColor(Color.parseColor("#12D870"));
            canvas.drawPath(path2, mPaint);
        }
    }

    /**
     * Expected as a fraction from 0 to 1.
     */
    public void setProgress(float progressPercent){
        this.progressPercent = progressPercent;
    }
}
