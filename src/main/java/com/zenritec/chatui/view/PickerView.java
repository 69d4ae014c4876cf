package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动选择的滚轮，中间一项为选中项
 */
public class PickerView extends View {

    // 中间项上下各显示的项数
    private static final int HALF_VISIBLE = 2;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mItemHeight;
    private float mLastDownY;
    // 手指拖动的偏移
    private float mMoveLen = 0;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = new ArrayList<>(datas);
        mCurrentSelected = mDataList.isEmpty() ? 0 : Math.min(mCurrentSelected, mDataList.size() - 1);
        invalidate();
    }

    /**
     * 选中值为text的项，没有该项则不变
     */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            mMoveLen = 0;
            invalidate();
        }
    }

    public String getCurrentSelected() {
        if (mDataList.isEmpty()) {
            return null;
        }
        return mDataList.get(mCurrentSelected);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemHeight = h / (HALF_VISIBLE * 2 + 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty() || mItemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = -HALF_VISIBLE; i <= HALF_VISIBLE; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mMoveLen;
            // 离中间越远字越小越淡
            float scale = 1 - Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            mPaint.setTextSize(mItemHeight * (0.4f + 0.25f * scale));
            mPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            mPaint.setAlpha((int) (120 + 135 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = y - (fm.top + fm.bottom) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty() || mItemHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 拖过半项就切换选中项
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        return true;
    }
}
