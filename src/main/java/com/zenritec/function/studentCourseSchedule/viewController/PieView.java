/*
 * Custom view that draws up to three overlapping rings in a row, each with the first character of
 * a string in its middle. onSizeChanged computes the rectangles and text positions once per size
 * change, and caches them in fields. setText stores the strings, gives all three rings one fill
 * color and requests a redraw. onDraw paints a ring only for non-empty text: a colored disc, a
 * smaller white disc on top, then the character.
 */
package com.zenritec.function.studentCourseSchedule.viewController;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PieView extends View {
    /**
     * One fill paint per ring; setText later overwrites all three with the same color.
     */
    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    /**
     * White disc drawn over each colored disc, so only a band of 10% of the diameter stays visible
     * as the ring.
     */
    private Paint paintCircles;
    private Paint textPaint;
    private String text1;
    private String text2;
    private String text3;
    /**
     * Each plain rect holds a ring's outer bounds, and the rect with the "s" suffix holds the
     * inset inner disc.
     */
    private RectF rect1;
    private RectF rect1s;
    private RectF rect2;
    private RectF rect2s;
    private RectF rect3;
    private RectF rect3s;
    private float textY1;
    private float textY2;
    private float textY3;
    private float textX1;
    private float textX2;
    private float textX3;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //初始化画笔
        paint1 = new Paint();
        paint1.setColor(Color.MAGENTA);
        paint1.setStyle(Paint.Style.FILL);//充满
        paint1.setAntiAlias(true);// 设置画笔的锯齿效果
        paint1.setDither(true);// 设置抖动 = 柔和

        paint2 = new Paint();
        paint2.setColor(Color.CYAN);
        paint2.setStyle(Paint.Style.FILL);//充满
        paint2.setAntiAlias(true);// 设置画笔的锯齿效果
        paint2.setDither(true);// 设置抖动 = 柔和

        paint3 = new Paint();
        paint3.setColor(Color.GREEN);
        paint3.setStyle(Paint.Style.FILL);//充满
        paint3.setAntiAlias(true);// 设置画笔的锯齿效果
        paint3.setDither(true);// 设置抖动 = 柔和

        paintCircles = new Paint();
        paintCircles.setColor(Color.WHITE);
        paintCircles.setStyle(Paint.Style.FILL);
        paintCircles.setAntiAlias(true);// 设置画笔的锯齿效果
        paintCircles.setDither(true);// 设置抖动 = 柔和

        textPaint = new Paint();
        textPaint.setColor(Color.DKGRAY);
        // STROKE style draws the characters as outlines rather than filled glyphs.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        textPaint.setDither(true);// 设置抖动 = 柔和
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int diameter = 0;
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;
        // Three circles, each shifted 0.75 diameter from the previous one, need 2.5 diameters of
        // width. If that width would give a diameter larger than h, height limits the size and the
        // row is centered horizontally. Otherwise width limits it and the row is centered
        // vertically. Example: w=250, h=80 gives d=80 and left=25; w=250, h=120 gives d=100,
        // left=0 and top=10.
        if (Math.round(w / 2.5f) > h) {
            diameter = h;
            left = Math.round((w - 2.5f * diameter) / 2);
            top = 0;
            right = left + diameter;
            bottom = h;
        } else {
            diameter = Math.round(w / 2.5f);
            left = 0;
            top = Math.round((h - diameter) / 2f);
            right = left + diameter;
            bottom = top + diameter;
        }
        float textsize = diameter * 0.3f;
        // Inner disc inset by 10% of the diameter on every side; for d=100 the white disc is 80
        // across.
        float insideRatio = 0.1f;
        //第一个饼图
        rect1 = new RectF(left, top, right, bottom);
        //第一个内圈
        rect1s = new RectF(left + diameter * insideRatio, top + diameter * insideRatio, right - diameter * insideRatio, bottom - diameter * insideRatio);
        //第一个文字
        textX1 = left + diameter * 0.35f;
        textY1 = top + diameter * 0.50f + diameter * 0.15f;
        //第二个饼图
        left = left + diameter - Math.round(diameter * 0.25f);
        right = left + diameter;
        rect2 = new RectF(left, top, right, bottom);
        rect2s = new RectF(left + diameter * insideRatio, top + diameter * insideRatio, right - diameter * insideRatio, bottom - diameter * insideRatio);
        //第二个文字
        textX2 = left + diameter * 0.35f;
        textY2 = top + diameter * 0.50f + diameter * 0.15f;
        //第三个饼图
        left = left + diameter - Math.round(diameter * 0.25f);
        right = left + diameter;
        rect3 = new RectF(left, top, right, bottom);
        rect3s = new RectF(left + diameter * insideRatio, top + diameter * insideRatio, right - diameter * insideRatio, bottom - diameter * insideRatio);
        //第三个文字
        textX3 = left + diameter * 0.35f;
        textY3 = top + diameter * 0.50f + diameter * 0.15f;
        // Text size is 30% of the diameter, matching the positioning offsets above.
        textPaint.setTextSize(diameter * 0.3f);
    }

    /**
     * A null or empty string hides its ring on the next draw, and the single color is applied to
     * all three rings.
     */
    public void setText(String text1, String text2, String text3, int color) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        paint1.setColor(color);
        paint2.setColor(color);
        paint3.setColor(color);//相应的颜色也会改变
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!TextUtils.isEmpty(text1)){
            // Only the first UTF-16 char is drawn.
            String _text1 = text1.substring(0, 1);
            // Order matters: colored disc first, then the white disc, then text; reversing them
            // would cover the ring or the character.
            canvas.drawArc(rect1, 0, 359.99f, true, paint1);
            canvas.drawArc(rect1s, 0, 359.99f, true, paintCircles);
            canvas.drawText(_text1, textX1, textY1, textPaint);
        }

        if(!TextUtils.isEmpty(text2)){
            String _text2 = text2.substring(0, 1);
            canvas.drawArc(rect2, 0, 359.99f, true, paint2);
            canvas.drawArc(rect2s, 0, 359.99f, true, paintCircles);
            canvas.drawText(_text2, textX2, textY2, textPaint);
        }

        if(!TextUtils.isEmpty(text3)){
            String _text3 = text3.substring(0, 1);
            canvas.drawArc(rect3, 0, 359.99f, true, paint3);//startAngle为0°，sweepAngle接近360°
            canvas.drawArc(rect3s, 0, 359.99f, true, paintCircles);
            canvas.drawText(_text3, textX3, textY3, textPaint);
        }
    }
}
