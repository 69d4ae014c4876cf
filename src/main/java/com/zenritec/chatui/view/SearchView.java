/*
 * A custom-drawn search header: an orange rectangle whose opacity is set through setBgAlpha, with
 * a white pill-shaped bar centred on it and a black hint text centred in the bar. onSizeChanged
 * fixes the bar size, text size and text bounds, and onDraw reads them, so it depends on a size
 * change having happened first. The bar path is built in onDraw from the current width and height.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SearchView extends View {
    //背景的透明度
    private int alpha = 0;
    //搜索文字
    private String text = "搜索课程/音频";
    private Paint toDrawContent;
    private Paint toDrawBg;
    private Path barPath;
    private Rect textBound;
    private int barWidth = 0;
    private int barHeight = 0;

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        toDrawBg = new Paint();
        toDrawBg.setColor(Color.parseColor("#ff7d48"));
        toDrawBg.setAntiAlias(true);
        toDrawBg.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawContent = new Paint();
        toDrawContent.setAntiAlias(true);
        barPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barWidth = (int)(w * 0.9f);
        // The bar is 90% of the width and half the height, and the text is half the bar height.
        // For 400x100 the bar is 360x50 with text size 25.
        barHeight = h / 2;
        toDrawContent.setTextSize(barHeight * 1.0f / 2f);
        textBound = new Rect();
        toDrawContent.getTextBounds(text,0,text.length(),textBound);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Rect bgRect = new Rect(0,0,width,height);
        // Applied on every draw after the colour, so the latest value from setBgAlpha always takes
        // effect.
        toDrawBg.setAlpha(alpha);
        canvas.drawRect(bgRect,toDrawBg);
        toDrawContent.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawContent.setColor(Color.WHITE);
        float rl = (width - barWidth) * 1.0f / 2f;
        float tb = (height - barHeight) * 1.0f / 2f;
        // The left end cap is a half-circle in a barHeight square at the bar's left edge. The
        // right cap (start -90°) sits in the matching square at its right edge, and close() joins
        // them. For 400x100, rl=20 and tb=25, so the squares are (20,25,70,75) and
        // (330,25,380,75).
        barPath.arcTo(new RectF(rl,tb,barHeight + rl,barHeight + tb),90,180,false);
        barPath.arcTo(new RectF(barWidth + rl - barHeight,tb,barWidth + rl ,barHeight + tb),-90,180,false);
        barPath.close();
        canvas.drawPath(barPath,toDrawContent);
        toDrawContent.setColor(Color.BLACK);
        toDrawContent.setStyle(Paint.Style.FILL_AND_STROKE);
        // The text is centred within the bar horizontally and about at vertical centre by the same
        // baseline formula used for the height.
        canvas.drawText(text,rl + (barWidth - textBound.width()) / 2,(textBound.height() + height) / 2,toDrawContent);

    }

    public void setBgAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }
}
