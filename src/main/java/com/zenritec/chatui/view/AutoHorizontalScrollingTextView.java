/*
 * Draws one line of text scrolling endlessly from right to left. setText sizes the paint to half
 * the measured height, measures the text bounds, and calls startScrolling. That animator moves the
 * x coordinate from the view width to minus the text width over 7 seconds, repeating, and
 * invalidates the view on each frame so onDraw repaints at the new x. Attaching to a window
 * restarts an existing animator and detaching cancels it.
 */
package com.zenritec.chatui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AutoHorizontalScrollingTextView extends View {
    private Paint paint;
    private Rect textBound = new Rect();
    private String txt;
    /**
     * Left edge of the drawn text, written by the animator on every frame.
     */
    private Float coordinateX = 0f;
    private ValueAnimator valueAnimator;
    
    public AutoHorizontalScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoHorizontalScrollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHorizontalScrollingTextView(Context context) {
        this(context, null);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(android.R.color.darker_gray));
        setBackground(new ColorDrawable(Color.WHITE));
    }

    public void setText(String text) {
        this.txt = text;
        if (!TextUtils.isEmpty(txt)) {
            // Reads measured size, so it should run after layout; e.g. a 40px-tall view gets 20px
            // text.
            int measuredHeight = getMeasuredHeight();
            paint.setTextSize(measuredHeight * 1.0f / 2);
            paint.getTextBounds(txt, 0, txt.length(), textBound);
            startScrolling();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(txt)) {
            // Baseline at (height + bound height) / 2 in integer math centres the glyph bounds
            // vertically; e.g. height 40 and bound 14 give y = 27.
            canvas.drawText(txt, coordinateX, (getMeasuredHeight() + textBound.height()) / 2, paint);
        }
    }

    public void startScrolling() {
        // Cancelling first stops two animators from both driving coordinateX.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // Text starts just past the right edge and ends fully off the left; e.g. width 300 and
        // text 120 give a 420px run each 7s cycle.
        valueAnimator = ValueAnimator.ofFloat(getMeasuredWidth(), - textBound.width());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coordinateX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(7000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when an animator already exists, is not started, and there is text to
        // show.
        if (valueAnimator != null && !valueAnimator.isStarted() && !TextUtils.isEmpty(txt)) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator from invalidating a view that is no longer in a window.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
