/*
 * Shows a horizontally scrolling row of text tabs inside one LinearLayout and draws an orange
 * underline under the selected tab. Each tab carries its child index as its tag. A click runs
 * scrollToNext, which scrolls by the widths of the tabs passed over, recolours the old and new
 * tabs, and records the new tab's x and width for onDraw; the listener is then informed. onMeasure
 * refreshes the underline width and y from the tabs and adds 5 px of height for the 5 px stroke.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoro.model.CatelogModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class DynamicHorScrollView extends HorizontalScrollView implements
        View.OnClickListener {

    private int textPadding = 20;
    private int curPosition;
    private LinearLayout container;
    private Paint mPaint;
    private int startX;
    private int childWidth;
    private int finalHeight;
    private int textSize;
    private onDataClickListener mListener;

    public DynamicHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Text size scales with screen width over density; 1080 px at density 3 gives round(1080 /
        // 78) = 14, which is passed to setTextSize.
        textSize = Math.round(ViewUtil.getScreenWidth()
                / (ViewUtil.getDensity() * 26));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(Color.parseColor("#ff4a00"));
    }

    public void setDisplayData(String[] datas) {
        if (datas == null || datas.length == 0) {
            throw new IllegalArgumentException("非法参数");
        }
        for (int i = 0; i < datas.length; i++) {
            TextView tv = new TextView(getContext());
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#ff4a00"));
            } else {
                tv.setTextColor(Color.parseColor("#000333"));
            }
            tv.setText(datas[i]);
            tv.setTextSize(textSize);
            tv.setPadding(textPadding, textPadding, textPadding, textPadding);
            // The tag is the index within the container, so a second call appends tabs whose
            // indexes continue after the existing ones.
            tv.setTag(container.getChildCount());
            tv.setOnClickListener(this);
            container.addView(tv);
        }
        // Only this overload resets the selection to the first tab; the list overload leaves
        // curPosition unchanged.
        curPosition = 0;
    }

    public void setDisplayData(List<CatelogModel> datas) {
        if (datas == null || datas.size() == 0) {
            throw new IllegalArgumentException("非法参数");
        }
        for (int i = 0; i < datas.size(); i++) {
            TextView tv = new TextView(getContext());
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#ff4a00"));
            } else {
                tv.setTextColor(Color.parseColor("#000333"));
            }
            tv.setText(datas.get(i).getName());
            tv.setTextSize(textSize);
            tv.setPadding(textPadding, textPadding, textPadding, textPadding);
            tv.setTag(container.getChildCount());
            tv.setOnClickListener(this);
            container.addView(tv);
        }
    }

    public void scrollToNext(int position) {
        if (position == curPosition) {
            return;
        }
        int sumX = 0;
        // start and end order the two indexes, so the loop sums tabs from the lower index up to,
        // but not including, the higher one. Moving from tab 2 to tab 0 sums the widths of tabs 0
        // and 1, and suff makes the scroll negative.
        int start = position - curPosition > 0 ? curPosition : position;
        int end = start == curPosition ? position : curPosition;
        int suff = position - curPosition > 0 ? 1 : -1;
        for (int i = start; i < end; i++) {
            sumX += container.getChildAt(i).getMeasuredWidth();
        }
        sumX *= suff;
        smoothScrollBy(sumX, 0);
        // The underline x comes from the target tab's position inside the container, not from the
        // scroll offset.
        startX = (int) container.getChildAt(position).getX();
        childWidth = container.getChildAt(position).getMeasuredWidth();
        ((TextView) container.getChildAt(curPosition)).setTextColor(Color
                .parseColor("#000333"));
        ((TextView) container.getChildAt(position)).setTextColor(Color
                .parseColor("#ff4a00"));
        curPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass takes the underline width from the selected tab and its y from tab 0.
        if (container.getChildCount() != 0) {
            childWidth = container.getChildAt(curPosition).getMeasuredWidth();
            finalHeight = container.getChildAt(0).getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(),
                getMeasuredHeight() + 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before any click, startX is 0 and the width comes from the current tab, so the line sits
        // under the first tab.
        canvas.drawLine(startX, finalHeight, startX + childWidth, finalHeight,
                mPaint);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        scrollToNext(position);
        if (mListener != null) {
            mListener.onClick(position);
        }
    }

    public void setonDataClickListener(onDataClickListener mListener) {
        this.mListener = mListener;
    }

    public interface onDataClickListener {
        void onClick(int position);
    }

}
