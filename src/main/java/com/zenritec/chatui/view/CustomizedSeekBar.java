/*
 * Draws a horizontal seek bar as a grey track, a teal filled segment and a bitmap thumb, all sized
 * from the view's height. Progress comes from two sources: touches map the finger's x to a value
 * through progressAt, and setProgress stores a value directly. The withoutTouching flag records
 * which source came last and picks the drawing path in onDraw: it places the thumb from
 * currentProgress over maxValue, or straight at the touch x. onSizeChanged must run before the
 * first draw because it sets the thumb size and stroke widths. The listener hears onTraking on
 * every move and onStopTracking on release, but hears nothing on press.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.R;

public class CustomizedSeekBar extends View {
    private Paint bgPaint;
    private Paint fgPaint;
    /**
     * Last touch x in view pixels; the touch drawing path places the thumb from this value, not
     * from currentProgress.
     */
    private int downX = 0;
    private int currentProgress = 0;
    private int paintWidth;
    private Bitmap scrollBarOriginal;
    private int scrollBarHeight;
    private int scrollBarWidth;
    private int maxValue = 100;
    /**
     * True after setProgress and false after any touch event; it chooses which branch of onDraw
     * runs.
     */
    private boolean withoutTouching = false;

    private void init() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#797979"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fgPaint = new Paint();
        fgPaint.setColor(Color.parseColor("#1BD1AD"));
        fgPaint.setAntiAlias(true);
        fgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Decoded once; its width-to-height ratio sets the thumb's drawn width.
        scrollBarOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bar);
    }

    public CustomizedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomizedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizedSeekBar(Context context) {
        this(context, null);
    }

    private OnSeekChangeListener onSeekChangeListener;

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    public interface OnSeekChangeListener {
        void onStopTracking(int position);

        void onTraking(int position);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 40x80 bitmap gives a ratio of 0.5, so a view 60 px high gets a thumb 30
        // px wide and strokes 20 px thick.
        float aspectRatio = scrollBarOriginal.getWidth() * 1.0f / scrollBarOriginal.getHeight();
        scrollBarHeight = h;
        Math.round(h * aspectRatio);

        scrollBarWidth = (int) (scrollBarHeight * aspectRatio);
        // The track and fill lines are a third of the view height thick.
        paintWidth = scrollBarHeight / 3;
        bgPaint.setStrokeWidth(paintWidth);
        fgPaint.setStrokeWidth(paintWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        // The track is inset by half a thumb on each side so the thumb can centre on either end
        // and stay inside the view. With width 400 and thumb 40, the track runs from 20 to 380.
        int paddingLeft = scrollBarWidth / 2;
        int realStartX = paddingLeft;
        int realEndX = paddingLeft + measuredWidth - scrollBarWidth;
        int realStartY = measuredHeight / 2;
        int realEndY = realStartY;
        canvas.drawLine(realStartX, realStartY, realEndX, realEndY, bgPaint);
        if (withoutTouching) {
            // With progress 25 of 100 on the 20..380 track, the centre is 0.25 * 360 + 20 = 110.
            int scrollBarCenterX =
                    (int) (currentProgress * 1.0f / maxValue * (realEndX - realStartX)) + realStartX;

            int scrollBarLineFirstPoint = paddingLeft;
            int scrollBarLineSecondPoint = scrollBarCenterX;
            // The thumb's left edge is half a thumb width left of its centre.
            int scrollBarX = scrollBarLineSecondPoint - scrollBarWidth / 2;
            canvas.drawLine(scrollBarLineFirstPoint, realStartY, scrollBarLineSecondPoint, realEndY, fgPaint);
            // The whole bitmap is scaled into a rect as tall as the view and scrollBarWidth wide.
            Rect matchTarget = new Rect(0, 0, scrollBarOriginal.getWidth(), scrollBarOriginal.getHeight());
            Rect scrollBarRect = new Rect(scrollBarX, 0, scrollBarX + scrollBarWidth, scrollBarHeight);
            canvas.drawBitmap(scrollBarOriginal, matchTarget, scrollBarRect, null);
        } else {
            int scrollBarX = 0;
            // The touch already set currentProgress (progressAt). Touches left of the track put the
            // thumb flush left, and no filled segment is drawn.
            if (downX <= realStartX) {
                scrollBarX = 0;

            } else if (downX >= realEndX) {
                // A touch at or past the right end pins the thumb flush right and fills the whole
                // track.
                scrollBarX = measuredWidth - scrollBarWidth;
                canvas.drawLine(paddingLeft, realStartY, realEndX, realEndY, fgPaint);
            } else {
                // Between the ends, the thumb centres on the finger and the fill runs up to it.
                scrollBarX = downX - scrollBarWidth / 2;
                canvas.drawLine(paddingLeft, realStartY, downX, realEndY, fgPaint);
            }
            Rect matchTarget = new Rect(0, 0, scrollBarOriginal.getWidth(), scrollBarOriginal.getHeight());
            Rect scrollBarRect = new Rect(scrollBarX, 0, scrollBarX + scrollBarWidth, scrollBarHeight);
            canvas.drawBitmap(scrollBarOriginal, matchTarget, scrollBarRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared for every event, including those handed on to the superclass.
        withoutTouching = false;
        switch (event.getAction()) {
            // Reports the progress set by the last down or move, then falls through to the
            // superclass's result.
            case MotionEvent.ACTION_UP:
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStopTracking(currentProgress);
                }
                break;
            // Returning true claims the gesture, so the later MOVE and UP events arrive here. A
            // press updates the value without notifying the listener.
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                currentProgress = progressAt(downX);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                downX = (int) event.getX();
                currentProgress = progressAt(downX);
                invalidate();
                if (onSeekChangeListener != null) {
                    // currentProgress is computed from this event's x with the same mapping onDraw uses.
                    onSeekChangeListener.onTraking(currentProgress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps a touch x on the track to progress, e.g. x 200 on the 20..380 track gives
     * (180 / 360) * 100 = 50.
     */
    private int progressAt(int x) {
        int realStartX = scrollBarWidth / 2;
        int realEndX = realStartX + getWidth() - scrollBarWidth;
        if (x <= realStartX) {
            return 0;
        } else if (x >= realEndX) {
            return maxValue;
        }
        // The int cast truncates, so values just below a step round down.
        return (int) (((x - realStartX) * 1.0f) / (realEndX - realStartX) * maxValue);
    }

    public void setProgress(int progress) {
        // Switches to the progress-based drawing path. The value is not passed to the listener.
        withoutTouching = true;
        currentProgress = progress;
        invalidate();
    }

    /**
     * Does not redraw; the new maximum applies on the next draw or touch.
     */
    public void setMax(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getProgress() {
        return currentProgress;
    }
}
