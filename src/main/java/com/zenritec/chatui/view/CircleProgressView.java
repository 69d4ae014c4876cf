/*
 * Draws a circular progress ring: a full grey ring, a coloured arc from the top clockwise in
 * proportion to currentProgress out of 100, and a label centred inside. init derives the text size
 * and stroke width from the screen width. onSizeChanged fits the ring into the largest centred
 * square, inset by the stroke width. setProgress and setText store their values and invalidate to
 * redraw.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.utils.ViewUtil;

public class CircleProgressView extends View {
    /**
     * Read as a percentage; setProgress stores it unchecked.
     */
    private int currentProgress = 0;
    private Paint toDrawText, toDrawCircle;
    private float textSize;
    private String text = "学习";
    private int fgColor = Color.parseColor("#49c03b");
    private int barWidth;
    private RectF rectf;
    private int autualWidth = 0, autualHeight = 0;
    private Rect textBound;


    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    private void init() {
        toDrawText = new Paint();
        toDrawText.setAntiAlias(true);
        toDrawText.setColor(fgColor);
        // Text is 30/750 of the screen width (750 gives 30), and the stroke is 0.53% of it (1080
        // gives 5px).
        textSize = ViewUtil.getScreenWidth() * 30 / 750;
        toDrawText.setTextSize(textSize);
        textBound = new Rect();
        toDrawText.getTextBounds(text, 0, text.length(), textBound);

        barWidth = (int) (ViewUtil.getScreenWidth() * 0.0053f);
        toDrawCircle = new Paint();
        toDrawCircle.setAntiAlias(true);
        toDrawCircle.setStyle(Paint.Style.STROKE);
        toDrawCircle.setStrokeWidth(barWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring uses the shorter side and is centred on the longer one; e.g. w=200, h=300 gives
        // a rect from (bw, 50+bw) to (200-bw, 250-bw).
        if (w < h) {
            autualHeight = w;
            autualWidth = w;
            rectf = new RectF(0 + barWidth, (h - autualHeight) / 2f + barWidth, w - barWidth, (h - autualHeight) / 2f + autualHeight - barWidth);
        } else if (w > h) {
            autualHeight = h;
            autualWidth = h;
            rectf = new RectF((w - autualWidth) / 2f + barWidth, 0 + barWidth, (w - autualWidth) / 2f + autualWidth - barWidth, autualHeight - barWidth);
        } else {
            autualHeight = w;
            autualWidth = w;
            rectf = new RectF(0 + barWidth, 0 + barWidth, autualWidth - barWidth, autualHeight - barWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        toDrawCircle.setColor(Color.parseColor("#C9C9C9"));
        canvas.drawArc(rectf, 0, 359.99f, false, toDrawCircle);
        toDrawCircle.setColor(fgColor);
        // A start of -90 degrees puts zero at the top; e.g. progress 25 sweeps 90 degrees.
        canvas.drawArc(rectf, -90, currentProgress * 1.0f / 100 * 360, false, toDrawCircle);
        // Centres the text bounds horizontally and vertically using integer division.
        canvas.drawText(text, (getWidth() - textBound.width()) / 2, (getHeight() + textBound.height()) / 2, toDrawText);
    }

    public void setProgress(int progress) {
        currentProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return currentProgress;
    }

    /**
     * 更换圆环中间的文字，并重新计算其居中位置。
     */
    public void setText(String text) {
        this.text = text;
        toDrawText.getTextBounds(text, 0, text.length(), textBound);
        invalidate();
    }
}
