/*
 * Plays a three-frame voice-playback animation. The three drawable frames are decoded once, and an
 * integer animator counts 0 to 100 each second, repeating forever, to pick which frame to show.
 * The update listener swaps targetBitmap and targetRect together and invalidates, and onDraw
 * stretches the chosen frame over the whole view. start runs the cycle; stop or detaching ends it
 * and falls back to the third frame, which is also the initial frame.
 */
package com.zenritec.function.learningLog.viewcontroller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class VoiceView extends View {
    private Paint mPaint;

    private Bitmap playingInit = null;
    private Rect initRect = null;

    private Bitmap playingMedian = null;
    private Rect medianRect = null;

    private Bitmap playingFinal = null;
    private Rect finalRect = null;

    private ValueAnimator animator;

    private Bitmap targetBitmap = null;
    private Rect targetRect = null;

    /**
     * Covers the whole view and is set in onSizeChanged. Frames are scaled to fill it regardless
     * of their own aspect ratio.
     */
    private Rect dstRect;

    public VoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.LTGRAY);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        playingInit = BitmapFactory.decodeResource(getResources(), R.drawable.chatto_voice_playing_f1);
        // Each source rect spans its full bitmap, so the entire frame is drawn.
        initRect = new Rect(0, 0, playingInit.getWidth(), playingInit.getHeight());

        playingMedian = BitmapFactory.decodeResource(getResources(), R.drawable.chatto_voice_playing_f2);
        medianRect = new Rect(0, 0, playingMedian.getWidth(), playingMedian.getHeight());

        playingFinal = BitmapFactory.decodeResource(getResources(), R.drawable.chatto_voice_playing_f3);
        finalRect = new Rect(0, 0, playingFinal.getWidth(), playingFinal.getHeight());

        targetBitmap = playingFinal;
        targetRect = finalRect;

        animator = ValueAnimator.ofInt(0, 100);
        // No interpolator is set, so the animator's default easing applies and the three frames do
        // not get equal time within each second.
        animator.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The range is split into thirds: 0–33 shows the first frame, 34–66 the second and
                // 67–100 the third. For example, 50 selects the median frame. Bitmap and rect are
                // always set as a pair.
                int percent = ((int) animation.getAnimatedValue());
                if (percent <= 33) {
                    targetBitmap = playingInit;
                    targetRect = initRect;
                } else if (percent > 33 && percent <= 66) {
                    targetBitmap = playingMedian;
                    targetRect = medianRect;
                } else {
                    targetBitmap = playingFinal;
                    targetRect = finalRect;
                }
                VoiceView.this.invalidate();
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dstRect = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetBitmap != null) {
            canvas.drawBitmap(targetBitmap, targetRect, dstRect, mPaint);
        }
    }

    public void start() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.end();
        }
        // end() can run one last listener update, so the reset to the final frame comes after it.
        // The idle view then matches its initial look.
        targetBitmap = playingFinal;
        targetRect = finalRect;
        invalidate();
    }
}
