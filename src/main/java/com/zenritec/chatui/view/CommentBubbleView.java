/*
 * Outlines a speech bubble with a 1px stroke: a box filling the top two-thirds of the view, with a
 * triangular pointer at the bottom centre that reaches the bottom edge. setColor changes the
 * stroke colour, which applies on the next draw.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CommentBubbleView extends View {
    private Paint mPaint;
    private int mColor;
    /**
     * Apex angle of the pointer in radians (80 degrees); half of it sets the pointer's base
     * half-width through its tangent.
     */
    private float defaultAngle=(1.3962634f);

    public CommentBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommentBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentBubbleView(Context context) {
        this(context, null);
    }
    private void init(){
        mColor=Color.parseColor("#3366FF");
        mPaint=new Paint();
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
    }
    public void setColor(int color){
        mColor=color;
        mPaint.setColor(mColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int delta=(int)(getHeight()*0.33333334f);
        Path path=new Path();
        // The path starts at (0,0); width-1 keeps the right edge inside the view.
        path.lineTo(getWidth()-1,0);
        path.lineTo(getWidth()-1,getHeight()-delta);
        // e.g. height 90 gives delta 30 and a half-width of about tan(40°)*30 ≈ 25, so the pointer
        // base spans roughly w/2±25.
        int pointB=(int)(getWidth()/2+ Math.tan(defaultAngle/2)*delta);
        path.lineTo(pointB,getHeight()-delta);
        path.lineTo(getWidth()/2,getHeight());
        int pointA=(int)(getWidth()/2-Math.tan(defaultAngle/2)*delta);
        path.lineTo(pointA,getHeight()-delta);
        path.lineTo(0,getHeight()-delta);
        path.lineTo(0,0);
        path.close();
        canvas.drawPath(path,mPaint);

    }




}
