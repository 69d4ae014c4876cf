/*
 * Draws a single digit in white on a filled circle of color #ff84b3, sized from the smaller side
 * of its drawing box. setText stores the number and asks for a redraw. onSizeChanged fixes the box
 * using whatever number is held at that moment.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberDotView extends View {

    private int num=-1;
    private int width;
    private int height;
    private int radius;
    private int centerX;
    private int centerY;
    private Paint drawNum;
    private Paint drawBg;

    public NumberDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NumberDotView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init() {

        drawNum = new Paint();
        drawNum.setAntiAlias(true);
        drawNum.setStyle(Paint.Style.FILL_AND_STROKE);
        drawNum.setColor(Color.WHITE);

        drawBg = new Paint();
        drawBg.setAntiAlias(true);
        drawBg.setStyle(Paint.Style.FILL_AND_STROKE);
        drawBg.setColor(Color.parseColor("#ff84b3"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When num is above 9, only width is taken, and height keeps its earlier value, which is 0
        // unless the other branch ran before. Otherwise the box is a square of the smaller side:
        // 40 by 60 gives 40 by 40.
        if (num>9){
            width=w;
        }else{
            width=height=Math.min(w,h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // -1, the initial value, means there is nothing to draw.
        if (num==-1){
            super.onDraw(canvas);
        }else{
            // Only 1 through 8 are drawn; 0, 9 and above, and negatives other than -1 leave the
            // view empty.
            if (num>0 && num<9) {
                centerX = Math.round(width*0.5f);
                centerY = Math.round(height*0.5f);
                radius = Math.min(width,height)/2;
                canvas.drawCircle(centerX,centerY,radius,drawBg);
                String text = String.valueOf(num);
                // x is shifted left by half the measured text width. y is moved by half of descent
                // plus ascent (ascent is negative), which puts the glyphs' vertical middle on
                // centerY.
                canvas.drawText(text, centerX - drawNum.measureText(text)/2, centerY - (drawNum.descent()+drawNum.ascent())/2, drawNum);
            }
        }
    }

    /**
     * Does not re-run the sizing, so the box stays as it was computed for the number held at the
     * last size change.
     */
    public void setText(int num) {
        this.num=num;
        invalidate();
    }
}
