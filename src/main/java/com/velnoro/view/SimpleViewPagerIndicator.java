package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的选项卡：一排等宽的标题，下方一条随页面滑动的指示线；点击标题回调 OnTabClickListener
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private static final int COLOR_TEXT_NORMAL = Color.BLACK;
    private static final int COLOR_TEXT_SELECTED = Color.RED;

    private String[] mTitles;
    private int mTabCount;
    private float mTranslationX;
    private final Paint mPaint = new Paint();
    private OnTabClickListener mListener;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(COLOR_TEXT_SELECTED);
        mPaint.setStrokeWidth(6.0f);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
        mTabCount = titles.length;
        removeAllViews();
        for (int i = 0; i < mTabCount; i++) {
            TextView tv = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(i == 0 ? COLOR_TEXT_SELECTED : COLOR_TEXT_NORMAL);
            tv.setText(mTitles[i]);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTabClick(index);
                    }
                }
            });
            addView(tv, lp);
        }
    }

    /**
     * 选中第 position 个标题
     */
    public void setTextSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_TEXT_SELECTED : COLOR_TEXT_NORMAL);
        }
    }

    /**
     * 指示线随页面滑动：position 为当前页，offset 为向下一页滑过的比例
     */
    public void scroll(int position, float offset) {
        if (mTabCount == 0) return;
        mTranslationX = getWidth() / (float) mTabCount * (position + offset);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTabCount == 0) return;
        float tabWidth = getWidth() / (float) mTabCount;
        float y = getHeight() - mPaint.getStrokeWidth() / 2;
        canvas.drawLine(mTranslationX, y, mTranslationX + tabWidth, y, mPaint);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
