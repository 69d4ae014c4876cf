/*
 * Draws a horizontal seek bar whose round thumb uses the view's height as its diameter. The track
 * runs between the thumb centres at the two ends. Progress comes either from setProgress, which
 * sets withoutTouching and draws from currentProgress, or from touches. Touches store the x
 * position in downX, and updateProgressFromTouch converts it to progress. Any touch event clears
 * withoutTouching, so drawing follows the finger until setProgress is called again. Move and up
 * events report the progress to the optional listener.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**使用这个自定义的SeekBar的时候需要注意：
 * 1.滚动条的宽度和高度都取控件的高度
 */
public class CustomizedSeekBar extends View {
    private Paint bgPaint, fgPaint, toDrawScrollBar;
    private int downX = 0;
    private int scrollBarWidth, scrollBarHeight, paintWidth;
    private int currentProgress = 0;
    private int maxValue = 100;
    /**
     * True after setProgress and false after any touch; it selects which branch of onDraw
     * positions the thumb.
     */
    private boolean withoutTouching = false;
    private OnSeekChangeListener onSeekChangeListener;

    public CustomizedSeekBar(Context context) {
        this(context, null);
    }

    public CustomizedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#ffffff"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fgPaint = new Paint();
        fgPaint.setColor(Color.parseColor("#ff84b3"));
        fgPaint.setAntiAlias(true);
        fgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        toDrawScrollBar = new Paint();
        toDrawScrollBar.setColor(Color.parseColor("#ffffff"));
        toDrawScrollBar.setAntiAlias(true);
        toDrawScrollBar.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public CustomizedSeekBar(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Thumb size and track stroke depend only on height; a 40 px tall bar gets a 40 px thumb
        // and a stroke width of 13.
        scrollBarHeight = scrollBarWidth = h;
        paintWidth  = h / 3;
        bgPaint.setStrokeWidth(paintWidth);
        fgPaint.setStrokeWidth(paintWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 300x40 view, startX is 20 and stopX is 280, which are the thumb centre positions
        // at progress 0 and at max.
        int startX = scrollBarWidth / 2;
        int stopX = startX + width - scrollBarWidth;
        int startY = height / 2;
        int stopY = height / 2;
        int leftOffset;
        canvas.drawLine(startX, startY, stopX, stopY, bgPaint);
        if (withoutTouching) {
            // Progress 50 of 100 maps to 0.5 * 260 + 20 = 150, so the thumb rect spans 130 to 170.
            leftOffset = (int) (currentProgress * 1.0f / maxValue * (stopX - startX)) + startX;
            int rectLeftOffsetX = leftOffset - scrollBarWidth / 2;
            canvas.drawLine(startX, startY, leftOffset, stopY, fgPaint);
            RectF scrollBar = new RectF(rectLeftOffsetX, 0, rectLeftOffsetX + scrollBarWidth, scrollBarHeight);
            canvas.drawArc(scrollBar, 0, 360, true, toDrawScrollBar);
        } else {
            // Recomputes progress from downX so getProgress matches the drawn thumb, even when
            // only a down event has occurred.
            updateProgressFromTouch();
            if(downX <= startX){
                // Left of the start, no foreground line is drawn and the thumb sits flush with the
                // left edge.
                leftOffset = 0;
            }else if(downX >= stopX){
                leftOffset = width - scrollBarWidth;
                canvas.drawLine(startX, startY, stopX, stopY, fgPaint);
            }else{
                leftOffset = downX - scrollBarWidth / 2;
                canvas.drawLine(startX, startY, downX, stopY, fgPaint);
            }

            RectF scrollBar = new RectF(leftOffset, 0, leftOffset + scrollBarWidth,
                    scrollBarHeight);
            canvas.drawArc(scrollBar, 0, 360, true, toDrawScrollBar);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        withoutTouching = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down makes the view receive the following move and up events;
                // down itself does not notify the listener.
                downX = (int) event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                downX = (int) event.getX();
                updateProgressFromTouch();
                invalidate();
                if(onSeekChangeListener != null){
                    onSeekChangeListener.onTraking(currentProgress);
                }
                return true;
            // Up notifies onStopTracking, then returns the superclass result.
            case MotionEvent.ACTION_UP:
                downX = (int) event.getX();
                updateProgressFromTouch();
                invalidate();
                if(onSeekChangeListener != null){
                    onSeekChangeListener.onStopTracking(currentProgress);
                }
        }
        return super.onTouchEvent(event);
    }

    private void updateProgressFromTouch() {
        int startX = scrollBarWidth / 2;
        int stopX = startX + getWidth() - scrollBarWidth;
        if (downX <= startX) {
            currentProgress = 0;
        } else if (downX >= stopX) {
            currentProgress = maxValue;
        } else {
            // Linear mapping over the track: with startX 20, stopX 280 and max 100, a touch at x
            // 150 gives (130 / 260) * 100 = 50, truncated to int.
            currentProgress = (int) ((downX - startX) * 1.0f / (stopX - startX) * maxValue);
        }
    }

    /**
     * The value is stored without a range check and is drawn by the withoutTouching branch on the
     * next draw.
     */
    public void setProgress(int progress) {
        withoutTouching = true;
        currentProgress = progress;
        invalidate();
    }

    /**
     * Does not redraw; the new maximum applies from the next draw or touch.
     */
    public void setMax(int maxValue){
        this.maxValue = maxValue;
    }

    public int getProgress() {
        return currentProgress;
    }

    public interface OnSeekChangeListener{
        void onTraking(int progress);
        void onStopTracking(int progress);
    }
}
