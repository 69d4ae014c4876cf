/*
 * A horizontal seek bar view that draws a grey track, a coloured fill up to the thumb, and a
 * bitmap thumb scaled to the view height. Touch down and move turn the touch x into
 * currentProgress through progressAt and redraw; move reports onTraking and up reports
 * onStopTracking. setProgress makes onDraw place the thumb from currentProgress, while any touch
 * event makes it place the thumb at the raw touch x instead. Thumb size and stroke width are
 * derived from the height in onSizeChanged.
 */
package com.zenritec.chatui.me.bookstack.record;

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

/**
 * 自定义滚动条
 */
public class CustomizedSeekBar extends View{

    private Paint fgPaint;
    private Paint bgPaint;
    /**
     * Last touch x in view pixels; onDraw uses it only while withoutTouching is false.
     */
    private int downX = 0;
    /**
     * Touch keeps this within 0..maxValue, but setProgress stores any value as given.
     */
    private int currentProgress = 0;
    private int maxValue = 100;

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    /**
     * May stay null; every callback call checks it first.
     */
    private OnSeekChangeListener onSeekChangeListener;

    /**
     * Decoded once in init and scaled into a destination rectangle on every draw.
     */
    private Bitmap scrollBarOriginal;

    private int scrollBarWidth;

    private int scrollBarHeight;

    private int paintWidth;

    /**
     * The shorter constructors chain here, so init runs once for every way the view is built.
     */
    public CustomizedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomizedSeekBar(Context context,AttributeSet attributeSet){
        this(context,attributeSet,0);
    }
    public CustomizedSeekBar(Context context) {
        this(context,null);
    }

    private void init(){
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#797979"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fgPaint = new Paint();
        fgPaint.setColor(Color.parseColor("#1BD1AD"));
        fgPaint.setAntiAlias(true);
        fgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        scrollBarOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bar);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the bitmap's aspect ratio: a 40x20 bitmap gives ratio 2, so a 30 px high view gets
        // a 60 px wide thumb.
        float ratio = scrollBarOriginal.getWidth()*1.0f/scrollBarOriginal.getHeight();
        scrollBarHeight = h;
        int scrollBarWidthBak = Math.round(h*ratio);
        this.scrollBarWidth = (int) (h * ratio);
        // The track line is a third of the view height thick.
        paintWidth = h/3;
        bgPaint.setStrokeWidth(paintWidth);
        fgPaint.setStrokeWidth(paintWidth);
    }

    /**
     * True after setProgress and false after any touch event; selects which branch of onDraw
     * places the thumb.
     */
    private boolean withoutTouching = false;
    @Override
    protected void onDraw(Canvas canvas) {
        int totalWidth = getWidth();
        int totalHeight = getHeight();

        int startY = totalHeight/2;
        int endY = startY;

        // 映像小一些，图片大一些的操作
        int startX = scrollBarWidth/2;
        // The track is inset by half a thumb at each end so the thumb centre can reach both ends,
        // e.g. width 300 and thumb 60 give a track from 30 to 270.
        int endX = startX + totalWidth - scrollBarWidth;
        canvas.drawLine(startX,startY,endX,endY,bgPaint);
        int containerLeftOffset = 0;

        // Source covers the whole bitmap.
        Rect src = new Rect(0,0,scrollBarOriginal.getWidth(),scrollBarOriginal.getHeight());
        if(withoutTouching){
            // Progress 50 of 100 on a 30..270 track gives x 150, so the thumb's left edge is 120.
            int downX = (int) (currentProgress*1.0f/maxValue*(endX-startX)) + startX;
            containerLeftOffset = downX - scrollBarWidth/2;
            // 要修正半个bitmap的长度
            canvas.drawLine(startX,startY,downX,endY,fgPaint);
            Rect dst = new Rect(containerLeftOffset,0,containerLeftOffset+ scrollBarWidth,scrollBarHeight);
            canvas.drawBitmap(scrollBarOriginal,src,dst,null);
        }else {
            // The touch already set currentProgress (progressAt). Touches left of the track put the
            // thumb flush left, and no foreground line is drawn.
            if(downX <= startX){
                containerLeftOffset = 0;
            }else if(downX >= endX){
                // Past the right end the thumb sits flush right and the fill covers the whole
                // track.
                containerLeftOffset = totalWidth - scrollBarWidth;
                canvas.drawLine(startX,startY,endX,endY,fgPaint);
            }else {
                // Inside the track the thumb is centred on the touch and the fill ends there.
                containerLeftOffset = downX - scrollBarWidth/2;
                canvas.drawLine(startX,startY,downX,endY,fgPaint);
            }
            Rect dst = new Rect(containerLeftOffset,0,containerLeftOffset+ scrollBarWidth,scrollBarHeight);
            canvas.drawBitmap(scrollBarOriginal,src,dst,null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch action switches drawing back to the raw touch position.
        withoutTouching = false;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                currentProgress = progressAt(downX);
                invalidate();
                // Returning true on down is what lets this view receive the following move and up
                // events; no listener call is made on down.
                return true;

            case MotionEvent.ACTION_MOVE:
                downX = (int) event.getX();
                currentProgress = progressAt(downX);
                invalidate();
                if(onSeekChangeListener != null){
                    onSeekChangeListener.onTraking(currentProgress);
                }
                return true;
            // Up reports the progress from the last down or move, then falls through to the
            // default handling.
            case MotionEvent.ACTION_UP:
                if(onSeekChangeListener != null){
                    onSeekChangeListener.onStopTracking(currentProgress);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps a touch x on the track to progress, so the listener hears this event's x. Truncates
     * toward zero, e.g. x 150 on a 30..270 track gives (120 / 240) * 100 = 50.
     */
    private int progressAt(int x){
        int startX = scrollBarWidth/2;
        int endX = startX + getWidth() - scrollBarWidth;
        // Touches before the start or past the end clamp to 0 or maxValue.
        if(x <= startX){
            return 0;
        }else if(x >= endX){
            return maxValue;
        }
        return (int) ((x-startX)*1.0f/(endX - startX)*maxValue);
    }

    /**
     * No clamping; the thumb is placed from this value on the next draw.
     */
    public void setProgress(int progress){
        withoutTouching = true;
        currentProgress = progress;
        invalidate();
    }

    /**
     * Does not redraw; the new maximum takes effect on the next draw or touch.
     */
    public void setMax(int max){
        maxValue = max;
    }

    public int getProgress(){
        return currentProgress;
    }

    /**
     * onTraking fires on each move, onStopTracking once on release.
     */
    public interface OnSeekChangeListener{
        void onStopTracking(int progress);
        void onTraking(int progress);
    }



}
