package com.zenritec.chatui.revision.todo.presentation.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 日期文字；选中时在文字下画一个实心圆，文字换成选中颜色
 */
public class RoundTextView extends AppCompatTextView {

    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedTextColor;
    private ColorStateList normalTextColors;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalTextColors = getTextColors();
        selectedTextColor = getCurrentTextColor();
        bgPaint.setColor(selectedTextColor);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置选中时的文字颜色和圆形背景颜色
     */
    public void setTextColorAndBg(int textColor, int bgColor) {
        selectedTextColor = textColor;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (normalTextColors != null) {
            if (selected) {
                setTextColor(selectedTextColor);
            } else {
                setTextColor(normalTextColors);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, bgPaint);
        }
        super.onDraw(canvas);
    }
}
