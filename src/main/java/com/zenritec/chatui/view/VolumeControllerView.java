/*
 * A horizontal slider that draws a grey track, a coloured fill up to a thumb bitmap, and maps the
 * thumb's x between start and end onto 0 to maxValue through ratio. Touches move the thumb, and
 * lifting the finger reports the truncated value to the listener. seekTo works the other way,
 * turning a value into a thumb position. If seekTo is called before measuring, it stores the value
 * in pendingProgress, and onMeasure applies it once ratio is known.
 */
package com.zenritec.chatui.view;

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

/**
 * 自定义音量控制View
 */
public class VolumeControllerView extends View {

    //最大值
    private int maxValue = 100;
    //音量滑块的图片
    private Bitmap mVolumeBitmap = BitmapUtil.getDepressBitmap(getResources(),R.drawable.progasd,40,40);
    /**
     * Shared by both lines; the 10 px stroke width sets the track thickness.
     */
    private Paint mPaint;
    //滑块的位置，默认是左边距
    private float downX;
    //音量滑动条的起始、结束位置
    private float start;
    /**
     * end is the track's right end, set in onMeasure to the width minus the thumb width.
     */
    private float end;
    //每像素对应的进度
    private float ratio;
    //是否可滑动
    private boolean isTouchable = true;
    //监听器
    private onSeekBarTouchListener mListener;
    //测量前设置的进度，测量后再应用
    private Integer pendingProgress;
    /**
     * The thumb starts at x 30, the same value as start, which means a progress of 0.
     */
    public VolumeControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置背景
        setBackgroundResource(R.drawable.drawable_home_volume_bg);
        //设置画笔
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10.0f);
        downX = 30.0f;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //初始化游标的可移动范围及每次移动的步长
        start = 30;
        end = getMeasuredWidth() - mVolumeBitmap.getWidth();
        // If the view is 530 px wide and the thumb 40 px, end is 490 and ratio is 100 / 460, about
        // 0.217 per pixel.
        ratio =  maxValue /(end - start);
        if (pendingProgress != null) {
            int progress = pendingProgress;
            pendingProgress = null;
            seekTo(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制默认的线条及进度条
        mPaint.setColor(Color.parseColor("#7fbbbbbb"));
        // Both lines run along the vertical middle of the view. The fill is drawn after the track
        // so it covers the track from start to the thumb.
        canvas.drawLine(start,getMeasuredHeight()/2,end,getMeasuredHeight()/2,mPaint);


        float currentVolume = (downX - start) * ratio;
        mPaint.setColor(getResources().getColor(R.color.theme_color));
        canvas.drawLine(start, getMeasuredHeight()/ 2, downX,getMeasuredHeight()/2,mPaint);

        //绘制游标
        canvas.drawBitmap(mVolumeBitmap,downX - mVolumeBitmap.getWidth() / 2,getMeasuredHeight()/2 - mVolumeBitmap.getHeight() /2,null);
    }

    public int getProgress(){
        // With ratio 0.217, a thumb at x 260 gives (230 * 0.217) = 50.
        return (int)((downX - start) * ratio);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchable){
            return false;
        }
        int x = (int) event.getX();
        // Moves outside the track are swallowed without moving the thumb. ACTION_UP always gets
        // through, so the last in-range position is still reported.
        if((x<start || x>end) && event.getAction() != MotionEvent.ACTION_UP) return true;

        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                downX = x;
                break;
            case MotionEvent.ACTION_UP:
                // The listener hears only on release, not during moves.
                float targetVolume = (downX - start) * ratio;
                if (mListener != null){
                    mListener.onSeekTo((int)targetVolume);
                }
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public void seekTo(int progress){
        // ratio stays 0 until the first onMeasure, so the value is held and replayed from there.
        if (ratio == 0) {
            pendingProgress = progress;
            return;
        }
        if (progress < maxValue) {
            // The inverse of getProgress. With ratio 0.217, a progress of 50 puts the thumb at 30
            // + 230 = 260; values of maxValue or more pin it to end.
            downX = start + progress / ratio;
        }else {
            downX = end;
        }
        invalidate();
    }

    public void setOnSeekBarTouchListener(onSeekBarTouchListener listener){
        this.mListener = listener;
    }
    public void setOnTouchable(boolean Touchable){
        this.isTouchable = Touchable;
    }

    public interface onSeekBarTouchListener{
        public void onSeekTo(int volume);
    }
}
