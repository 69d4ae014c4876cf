/*
 * Draws a single row of seven weekday labels, taken from a string-array resource, each centred in
 * one seventh of the view's width. Width follows the parent's measure spec, while height is fixed
 * at three times the label text size and the text baseline sits at twice that size. cellHalfWidth
 * is set in onSizeChanged, which runs during layout before the view is first drawn.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;

public class DrawWeeks extends View {
    /**
     * Opaque white in ARGB.
     */
    private int weekLabelColor = 0xffffffff;//周字体颜色

    private String[] weekLabels;//周
    private Paint weekLabelPaint;
    private float weekLabelSize;//周字体大小
    private float cellHalfWidth;// cell的一半宽度

    public DrawWeeks(Context context) {
        super(context);
        init(context);
    }

    public DrawWeeks(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Resources resources = context.getResources();

        float headerHeight = resources.getDimension(R.dimen.headerHeight);
        float cellHeight = resources.getDimension(R.dimen.cellHeight);
        float titleSize = resources.getDimensionPixelSize(R.dimen.titleSize);
        weekLabelSize = resources.getDimensionPixelSize(R.dimen.labelSize);
        float daySize = resources.getDimensionPixelSize(R.dimen.daySize);

        // The array needs at least seven entries, because drawWeekLabel reads indexes 0 to 6.
        weekLabels = context.getResources().getStringArray(R.array.weekAbbLabels);

        //周字体和颜色
        weekLabelPaint = new Paint();
        weekLabelPaint.setAntiAlias(true);
        weekLabelPaint.setColor(weekLabelColor);
        weekLabelPaint.setTextSize(weekLabelSize);
        weekLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        weekLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawWeekLabel(Canvas canvas){
        for (int i = 0; i < 7; i++) {
            // Centre of column i. With cellHalfWidth 77, labels sit at 77, 231, and so on up to
            // 1001.
            float x = ((i * 2) + 1) * cellHalfWidth;
            float y = weekLabelSize * 2;
            canvas.drawText(weekLabels[i], x, y, weekLabelPaint);//绘制周
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores heightMeasureSpec entirely.
        int height = ((int) weekLabelSize) * 3;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制周
        drawWeekLabel(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses integer division: a width of 1080 gives 77 rather than 77.14, so the columns stop
        // slightly short of the right edge.
        cellHalfWidth = w / 14;//将宽度分七等分（每等分又划分为 左和右）
    }
}
