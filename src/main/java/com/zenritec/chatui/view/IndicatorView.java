/*
 * Draws a row of page dots centred horizontally, with the selected dot blue and the rest grey.
 * onSizeChanged derives the dot radius from half the height and the spacing from 5% of the width.
 * setSelected redraws at once, while setDotsCount takes effect on the next draw. With zero dots
 * nothing is drawn.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    private int dotsCount = 0;
    private int dotSpacing = 0;     //圆点间距离
    private int dotRadius = 0;      //圆点的半径;

    private int selectedPosition;   //当前页

    private Paint dotPaint;

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedPosition = 0;
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    private void init() {
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dotRadius = h / 2;
        dotSpacing = Math.round(w * 0.05f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dotsCount == 0) {
            return;
        }
        // Trace with height 20, width 400 and 5 dots: radius 10, spacing 20, area 100 + 80 = 180,
        // so startX is 110.
        int areaWidth = dotRadius * dotsCount * 2 + dotSpacing * (dotsCount - 1);
        int startX = Math.round((this.getMeasuredWidth() - areaWidth) * 1.0f / 2);
        for (int i = 0; i < dotsCount; i++) {
            if (i == selectedPosition) {
                dotPaint.setColor(Color.parseColor("#007aff"));
            } else {
                dotPaint.setColor(Color.parseColor("#aaaaaa"));
            }
            // Dot i is centred at startX + radius·(2i+1) + spacing·i. The drawn radius is half the
            // measured height, the same value dotRadius gets after a size change.
            canvas.drawCircle(startX + dotRadius * (2 * i + 1) + dotSpacing * i, this.getMeasuredHeight() / 2, this.getMeasuredHeight() / 2, dotPaint);
        }
    }

    /**
     * A position outside 0..dotsCount-1 leaves every dot grey.
     */
    public void setSelected(int position) {
        this.selectedPosition = position;
        invalidate();
    }

    /**
     * Does not invalidate, so the new count appears only on the next redraw.
     */
    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

}
