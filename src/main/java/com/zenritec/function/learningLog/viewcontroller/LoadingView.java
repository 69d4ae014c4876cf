/*
 * Draws an endless loading spinner: an orange stroked arc whose sweep animates from 0 to 350.99
 * degrees every 700 ms with ease-in/ease-out, repeating forever. onSizeChanged sizes the drawing
 * square, and start and stop drive the animator. Each animation frame writes currentProgress and
 * invalidates, so onDraw repaints with the new sweep. Detaching from the window stops the
 * animation.
 */
package com.zenritec.function.learningLog.viewcontroller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

public class LoadingView extends View {
    private RectF boundary;

    private Paint mPaint;

    private float currentProgress = 0;
    private float strokeWidth;

    private ValueAnimator animator;

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(android.R.color.holo_orange_light));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        // Animated values are degrees used directly as the sweep, not a share of a maximum as in
        // CircleProgressBar.
        animator = ObjectAnimator.ofFloat(0.0F, 350.99F);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(700);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (float) animation.getAnimatedValue();
                LoadingView.this.invalidate();
            }
        });
    }

    /**
     * Uses the same centred square as the progress ring: the stroke is 5% of the shorter side and
     * insets the square. For example, w=100 and h=300 give stroke 5 and bounds 5,105 to 95,195.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float strokeWidth;
        if (w > h) {
            strokeWidth = h * 0.05f;
            boundary = new RectF();
            boundary.left = (w - h) / 2f + strokeWidth;
            boundary.top = strokeWidth;
            boundary.right = (w + h) / 2f - strokeWidth;
            boundary.bottom = h - strokeWidth;
        } else {
            strokeWidth = w * 0.05f;
            boundary = new RectF();
            boundary.left = strokeWidth;
            boundary.top = (h - w) / 2f + strokeWidth;
            boundary.right = w - strokeWidth;
            boundary.bottom = (h + w) / 2f - strokeWidth;
        }
        mPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Stopping here keeps the infinite animator from going on invalidating a view that is no
     * longer in a window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stop();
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
        // end() can push the final animated value through the update listener. The reset to zero
        // therefore has to come after it, or the arc would stay drawn.
        currentProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(boundary, 0, currentProgress, false, mPaint);
    }
}
