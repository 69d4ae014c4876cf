/*
 * Horizontal slider view that draws a grey track from start to end, a theme-coloured segment up to
 * the thumb position downX, and a bitmap thumb centred on it. onMeasure derives the track bounds
 * and the progress-per-pixel ratio, and getProgress, onTouchEvent and seekTo all convert through
 * that ratio. Touches clamp x onto the track and move the thumb, and only the release reports
 * progress to the listener. seekTo moves the thumb from code without notifying the listener.
 */
package com.zenritec.function.audioPlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.R;
import com.velnoro.util.BitmapUtil;

public class VolumeControllerView extends View {

    private Paint mPaint;
    private Bitmap mVolumeBitmap;
    private float start;
    private float end;
    /**
     * Progress value at the right end of the track; progress runs from 0 up to this value.
     */
    private int maxValue = 100;
    private float ratio;
    private float downX;
    /**
     * When false, onTouchEvent returns false and the thumb ignores touches, but seekTo still moves
     * it.
     */
    private boolean isTouchable = true;
    private onSeekBarTouchListener mListener;

    public VolumeControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVolumeBitmap = BitmapUtil.getDepressBitmap(getResources(), R.drawable.progasd, 40, 40);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);

        // Equal to the start that onMeasure sets, so the thumb begins at progress 0.
        downX = 30;


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        start = 30;
        // Example: a view 430px wide with a thumb 40px wide gives end 390 and ratio 100 / 360,
        // about 0.278 progress per pixel.
        end = getMeasuredWidth() - mVolumeBitmap.getWidth();
        ratio = maxValue / (end - start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#7fbbbbbb"));
        canvas.drawLine(start, getMeasuredHeight() / 2, end, getMeasuredHeight() / 2, mPaint);

        float fromStartLen = (downX - start) * ratio;
        mPaint.setColor(getResources().getColor(R.color.theme_color));
        canvas.drawLine(start, getMeasuredHeight() / 2, downX, getMeasuredHeight() / 2, mPaint);
        canvas.drawBitmap(mVolumeBitmap, downX - mVolumeBitmap.getWidth() / 2, getMeasuredHeight() / 2 - mVolumeBitmap.getHeight() / 2, null);

    }

    public int getProgress(){
        return (int) ((downX - start) * ratio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isTouchable){
            return false;
        }
        int moveX = (int) event.getX();

        // Clamping keeps the thumb on the track even when the finger slides past either end.
        if(moveX < start || moveX > end){
            moveX = (int) Math.max(start, Math.min(end, moveX));
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                break;
            case MotionEvent.ACTION_MOVE:
                downX = moveX;
                break;
            // Down and move events only redraw; the listener hears the progress once, on release.
            case MotionEvent.ACTION_UP:
                int progress = (int) ((downX - start) * ratio);
                if(mListener != null){
                    mListener.onSeekTo(progress);
                }
                break;
        }
        invalidate();
        return true;
    }

    public void seekTo(int progress){
        float targetX;
        // Inverse of getProgress: with the ratio above, progress 50 maps to x = 30 + 50 / 0.278 =
        // 210, and values at or above maxValue pin the thumb to end.
        if(progress < maxValue){
            targetX = start + progress / ratio;
        } else {
            targetX = end;
        }
        this.downX = targetX;
        invalidate();
    }

    public interface onSeekBarTouchListener{
        void onSeekTo(int progress);
    }
    public void setOnSeekBarTouchListener(onSeekBarTouchListener touchListener){
        this.mListener = touchListener;
    }
    public void setOnTouchable(boolean isTouchable){
        this.isTouchable = isTouchable;
    }
}
