/*
 * Draws an on/off switch as a pill-shaped grey track with a white round knob. A click animates
 * both the coloured "on" track, scaling it up from the centre, and the knob, sliding it across,
 * using two 500 ms animators created in onSizeChanged. setChecked instead jumps straight to the
 * new state with no animation. The withoutTouching flag starts true, so onDraw shows the static
 * state until the first click moves it to the animated path. The track shapes are recorded once
 * into Pictures on the first draw and replayed after that.
 */
package com.zenritec.chatui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.View;

public class CustomizedSwitchView extends View implements View.OnClickListener {
    /**
     * Pictures and their drawables are built lazily in the first onDraw and never rebuilt, so they
     * keep the size the view had then.
     */
    private Picture p_grayBar = null;
    private PictureDrawable pd_grayBar = null;
    private Picture p_greenBar = null;
    private PictureDrawable pd_greenBar = null;
    /**
     * The knob's left offset in pixels, driven by ballAnimation from 0 to width minus height.
     */
    private int currentPosition = 0;
    private ValueAnimator barAnimation = null;
    private ValueAnimator ballAnimation = null;
    /**
     * The scale applied to the "on" track, driven by barAnimation from 0 to 1.
     */
    private float currentScale = 0f;
    private boolean isTurnedOn = false;
    private Paint toDrawOnStyle;
    private Paint toDrawOffStyle;
    private Paint ballPaint;
    private int turnOnStyle = Color.parseColor("#FF7D49");
    private int turnOffStyle = Color.parseColor("#808080");
    private int ballStyle = Color.WHITE;

    private void init() {
        setOnClickListener(this);
        toDrawOnStyle = new Paint();
        toDrawOnStyle.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawOnStyle.setAntiAlias(true);
        toDrawOnStyle.setColor(turnOnStyle);

        toDrawOffStyle = new Paint();
        toDrawOffStyle.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawOffStyle.setAntiAlias(true);
        toDrawOffStyle.setColor(turnOffStyle);

        ballPaint = new Paint();
        ballPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ballPaint.setAntiAlias(true);
        ballPaint.setColor(ballStyle);
    }

    public CustomizedSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomizedSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizedSwitchView(Context context) {
        this(context, null);
    }

    private OnSwitchChangeListener onSwitchChangeListener;

    public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
        this.onSwitchChangeListener = onSwitchChangeListener;
    }

    public interface OnSwitchChangeListener {
        void onSwitchChange(boolean isChecked);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each animator is built only once, so the knob's travel stays fixed at the first size.
        // For example, w 100 and h 40 let the knob travel from 0 to 60.
        if (barAnimation == null) {
            barAnimation = ValueAnimator.ofFloat(0f, 1f);
            barAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Reads the same animator through its field, stores the new scale, then
                    // requests a redraw.
                    currentScale = (Float) barAnimation.getAnimatedValue();
                    postInvalidate();
                }
            });
            barAnimation.setDuration(500);
        }
        if (ballAnimation == null) {
            ballAnimation = ValueAnimator.ofInt(0, w - h);
            ballAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentPosition = (Integer) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            ballAnimation.setDuration(500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        // rectWidth is the straight middle span of the pill. radius comes from integer division,
        // so a height of 41 gives 20.
        float rectWidth = measuredWidth - measuredHeight;
        float radius = measuredHeight / 2;
        if (p_grayBar == null) {
            p_grayBar = new Picture();
            Canvas mCanvas = p_grayBar.beginRecording(measuredWidth, measuredHeight);
            mCanvas.save();
            mCanvas.translate(radius, radius);
            // The left end cap is a half circle from 90 to 270 degrees, centred one radius in from
            // the left edge.
            mCanvas.drawArc(new RectF(-radius, -radius, radius, radius),
                    90f, 180f, false, toDrawOffStyle);
            mCanvas.restore();
            // A rectangle fills the straight span between the two caps.
            mCanvas.drawRect(new RectF(radius, 0, rectWidth + radius, measuredHeight),
                    toDrawOffStyle);
            mCanvas.save();
            mCanvas.translate(rectWidth + radius, radius);
            // The right end cap is a half circle sweeping from -90 degrees, centred one radius in
            // from the right edge.
            mCanvas.drawArc(new RectF(-radius, -radius, radius, radius),
                    -90f, 180f, true, toDrawOffStyle);
            mCanvas.restore();
            p_grayBar.endRecording();
            pd_grayBar = new PictureDrawable(p_grayBar);
        }

        // The grey track is always drawn first, as the background for both paths.
        if (pd_grayBar != null) {
            pd_grayBar.setBounds(0, 0, measuredWidth, measuredHeight);
            pd_grayBar.draw(canvas);
        }

        if (p_greenBar == null) {
            p_greenBar = new Picture();
            Canvas mCanvas = p_greenBar.beginRecording(measuredWidth, measuredHeight);
            mCanvas.save();
            mCanvas.translate(radius, radius);
            mCanvas.drawArc(new RectF(-radius, -radius, radius, radius),
                    90f, 180f, false, toDrawOnStyle);
            mCanvas.restore();
            mCanvas.drawRect(new RectF(radius, 0, rectWidth + radius, measuredHeight),
                    toDrawOnStyle);
            mCanvas.save();
            mCanvas.translate(rectWidth + radius, radius);
            mCanvas.drawArc(new RectF(-radius, -radius, radius, radius),
                    -90f, 180f, true, toDrawOnStyle);
            mCanvas.restore();
            p_greenBar.endRecording();
            pd_greenBar = new PictureDrawable(p_greenBar);
        }
        // The static path shows either the full "on" track with the knob at the right end, or the
        // grey track alone with the knob at the left. The radius minus 2 leaves a 2 px ring of
        // track around the knob.
        if (withoutTouching) {
            if (pd_greenBar != null) {
                if (isTurnedOn) {
                    pd_greenBar.setBounds(0, 0, measuredWidth, measuredHeight);
                    pd_greenBar.draw(canvas);
                    canvas.drawCircle(measuredWidth - measuredHeight / 2,
                            radius, radius - 2, ballPaint);
                } else {
                    canvas.drawCircle(measuredHeight / 2, radius, radius - 2, ballPaint);
                }
            }
            // Returns early so the animated values are ignored while the switch is static.
            return;
        }

        if (pd_greenBar != null) {
            int cX = measuredWidth / 2;
            int cY = measuredHeight / 2;
            canvas.save();
            // Scales the "on" track about its centre: at scale 0 it is invisible, and at scale 1
            // it covers the grey track.
            canvas.scale(currentScale, currentScale, cX, cY);
            pd_greenBar.setBounds(0, 0, measuredWidth, measuredHeight);
            pd_greenBar.draw(canvas);
            canvas.restore();
        }
        // The knob centre is the offset plus one radius. For example, offset 60 with radius 20
        // puts it at 80, which is the width minus the radius.
        canvas.drawCircle(currentPosition + radius, radius, radius - 2, ballPaint);
    }

    /**
     * Starts true so that draws before any click use the static path.
     */
    private boolean withoutTouching = true;

    @Override
    public void onClick(View v) {
        withoutTouching = false;
        // reverse plays each animator back from its current point toward 0, and start plays it
        // forward from 0. The state flips only after the animation begins, and the listener
        // receives the new state.
        if (isTurnedOn) {
            barAnimation.reverse();
            ballAnimation.reverse();
        } else {
            barAnimation.start();
            ballAnimation.start();
        }
        isTurnedOn = !isTurnedOn;

        if (onSwitchChangeListener != null) {
            onSwitchChangeListener.onSwitchChange(isTurnedOn);
        }
    }

    /**
     * Does not notify the listener or stop a running animation; the static path simply ignores the
     * animated values.
     */
    public void setChecked(boolean newStatus) {
        withoutTouching = true;
        isTurnedOn = newStatus;
        invalidate();
    }

    public boolean isChecked() {
        return isTurnedOn;
    }
}
