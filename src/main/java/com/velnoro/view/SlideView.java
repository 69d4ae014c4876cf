/*
 * Draws a horizontal position slider. A thin line runs across the view, and a filled block sits
 * along it in proportion to currentPosition / max. The block shows the position counted from one.
 * onSizeChanged sets the sizes: the block is 16% of the width and the text is half the height.
 * Callers set the scale with setMax and move the block with setCurrentPosition, which triggers a
 * redraw. Nothing is drawn while max is 0.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class SlideView extends View{


    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context) {
        this(context, null);
    }

    private Paint whitePaint;
    private Paint grayPaint;
    private String text="1";
    private int height;
    private int width;
    private float textSize;
    /**
     * Block width. The same amount is trimmed from the line so the block stays inside the view at
     * both ends.
     */
    private int scrollBarWidth;
    private int currentPosition=0;
    private int max=0;
    /**
     * Travel of the block's centre, which is the view width minus one block width.
     */
    private int lineLength=0;
    private Rect textBound;

    private void init() {
        grayPaint = new Paint();
        grayPaint.setColor(Color.parseColor("#c1c6d7"));
        grayPaint.setAntiAlias(true);
        grayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        grayPaint.setStrokeWidth(3f);

        whitePaint=new Paint();
        whitePaint.setColor(Color.parseColor("#ffffff"));
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        scrollBarWidth=Math.round(0.16f*w);//进度条宽度为控件宽度0.16
        height=h;
        // Text size tracks the height so the number fits inside the block.
        textSize=0.50f*h;
        whitePaint.setTextSize(textSize);
        lineLength=w-scrollBarWidth;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Also guards the division by max below.
        if (max==0){
            return;
        }
        // The position is shown counted from 1, so position 0 reads as 1.
        text=String.valueOf(currentPosition+1);
        textBound = new Rect();
        whitePaint.getTextBounds(text, 0, text.length(), textBound);

        // The block centre is lineStartX plus position / max of lineLength. For example, width 500
        // gives block 80, lineStartX 40 and lineLength 420, so position 5 of max 10 puts the
        // centre at 210 + 40 = 250, the middle.
        int lineStartX=Math.round(scrollBarWidth/2f);//线段开始绘制的位置 x轴
        //滚动条所在的x轴位置
        int scrollBarCenterX=Math.round(currentPosition*1.0f/max*lineLength)+lineStartX;//滚动条所在x轴的位置的中心位置

        // The line runs from half a block in on the left to half a block in on the right, so it
        // spans exactly the block centre's travel.
        canvas.drawLine(lineStartX,Math.round(height/2f), width-Math.round(scrollBarWidth/2f),Math.round(height/2f),grayPaint);//绘制灰色滚动线

        int left_=scrollBarCenterX-Math.round(scrollBarWidth/2f);//矩形左边x值

        // The block spans the full height and is centred on scrollBarCenterX.
        RectF rectF=new RectF(left_,0,left_+scrollBarWidth,height);
        canvas.drawRect(rectF,grayPaint);
        // Centres the text in the block: horizontally by splitting the leftover width, and
        // vertically by putting the baseline half the text height below the view's middle.
        canvas.drawText(text,(scrollBarWidth-textBound.width())/2+left_,(getHeight()+ textBound.height())/2,whitePaint);//绘制文本。位置数字 滚动条中间
    }


    private int getScreenWidth() {
        Context context=getContext();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }
    /**
     * Does not redraw. The new scale shows on the next invalidate, such as the one from
     * setCurrentPosition.
     */
    public void setMax(int max){
        this.max=max;
    }
    /**
     * A position equal to max puts the block centre at the right end of the line.
     */
    public void setCurrentPosition(int currentPosition){
        this.currentPosition=currentPosition;
        invalidate();
    }
    public int getCurrnentPosition(){
        return currentPosition;
    }
}
