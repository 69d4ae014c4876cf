/*
 * Five-star rating bar drawn from two bitmaps. Unselected stars fill every cell, and a picture of
 * selected stars recorded once is drawn on top, clipped in width to the current fraction. progress
 * is stored as a 0..1 fraction: setProgress converts it from a 0..5 rating, and touch input sets
 * it from the finger's x position and reports it to an optional OnSeekChangeListener.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.R;

public class StarRatingBar extends View {
    public interface OnSeekChangeListener {
        void onSeekChange(float progress);
    }

    private Paint mPaint;
    private Bitmap star_fg;
    private Bitmap star_bg;
    private Picture mPicture = null;
    private PictureDrawable mPictureDrawable = null;
    /**
     * Fraction of the bar that is filled, 0 to 1. It is not the 0..5 value that setProgress
     * accepts, and getProgress returns this fraction.
     */
    private float progress = 0F;
    private OnSeekChangeListener onSeekChangeListener = null;

    public void setProgress(float progress) {
        // Values outside 0..5 are ignored without notice. A rating of 3.5 becomes 0.7 and fills
        // 70% of the width.
        if (progress >= 0 && progress <= 5) {
            this.progress = (1.0F * progress) / 5;
            invalidate();
        }
    }

    public float getProgress() {
        return this.progress;
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingBar(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        star_bg = BitmapFactory.decodeResource(getResources(),
                R.drawable.star_unselected);
        star_fg = BitmapFactory.decodeResource(getResources(),
                R.drawable.star_selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int bitmapWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to one fifth of the given width so each of the five cells is square:
        // 500 px wide gives 100 px high. The spec size is used whatever the measure mode.
        int bitmapHeight = bitmapWidth / 5;
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(bitmapWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bitmapHeight,
                MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        int cellWidth = w / 5;
        int cellHeight = cellWidth;
        // The whole source bitmap is scaled into each square cell.
        Rect bg_src = new Rect(0, 0, star_bg.getWidth(), star_bg.getHeight());
        for (int i = 0; i < 5; i++) {
            int left = i * cellWidth;
            int top = 0;
            int right = left + cellWidth;
            int bottom = top + cellHeight;
            Rect bg_dst = new Rect(left, top, right, bottom);
            canvas.drawBitmap(star_bg, bg_src, bg_dst, mPaint);
        }

        // 选中星星只录制一次，之后按进度裁剪绘制
        if (mPicture == null) {
            // The recording uses the cell size at the first draw and is never redone, because
            // mPicture is never cleared.
            mPicture = new Picture();
            Canvas mCavans = mPicture.beginRecording(getWidth(), getHeight());
            Paint paint = new Paint();
            for (int i = 0; i < 5; i++) {
                int left = i * cellWidth;
                int top = 0;

                Rect fg_src = new Rect(0, 0, star_fg.getWidth(),
                        star_fg.getHeight());

                Rect fg_dst = new Rect(left, top, left + cellWidth, top
                        + cellHeight);
                mCavans.drawBitmap(star_fg, fg_src, fg_dst, paint);
            }
            mPicture.endRecording();
            mPictureDrawable = new PictureDrawable(mPicture);
        }
        if (mPictureDrawable != null) {
            // PictureDrawable clips to its bounds, so only the left progress*width pixels of the
            // selected stars appear. Progress 0.7 on a 500 px bar shows 350 px, which is three and
            // a half stars.
            Rect boundsRect = new Rect(0, 0, (int) (progress * getWidth()),
                    getHeight());
            mPictureDrawable.setBounds(boundsRect);
            mPictureDrawable.draw(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Progress follows the finger as x divided by width and is not clamped here, so
                // dragging past an edge gives values below 0 or above 1.
                progress = event.getX() / getWidth();
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onSeekChange(progress);
                }
                invalidate();
                // Returning true on ACTION_DOWN claims the gesture, so the later ACTION_MOVE
                // events reach this view.
                return true;
            }
            case MotionEvent.ACTION_OUTSIDE:
                return false;
            case MotionEvent.ACTION_UP:
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.onSeekChangeListener = listener;
    }

}
