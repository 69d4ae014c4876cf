/*
 * Shows a row of text labels as a horizontally scrolling tab strip, with an orange underline under
 * the selected label. Each label is a TextView in an inner horizontal LinearLayout and is tagged
 * with its index. Tapping one calls scrollToNext, which scrolls by the summed widths of the labels
 * between the old and new index, swaps the highlight colour and moves the underline. curPosition,
 * startX and childWidth are shared by scrollToNext, onMeasure and onDraw. setDisplayData adds
 * labels to any already present without removing them.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.chatui.model.CatalogModel;

import java.util.List;

public class DynamicHorScrollView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * The default display's width in pixels, read once in the constructor.
     */
    private int mScreemWidth;

    private Paint mPaint;
    private int startX;
    private int childWidth;
    /**
     * Index of the highlighted label; onMeasure reads its width for the underline.
     */
    private int curPosition;
    /**
     * The y coordinate of the underline, taken from the first label's measured height.
     */
    private int finalHeight;
    private LinearLayout container;
    private int textSize = 15;
    private int textPadding = 20;

    public DynamicHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getScreemWidth();
        // The text size is 1.5% of the screen width, so a 1080 px screen gives 16, which
        // setTextSize reads in scaled pixels.
        textSize = (int) (mScreemWidth * 0.015f);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5f);
        mPaint.setColor(Color.parseColor("#ff4a00"));
    }

    private void getScreemWidth() {
        WindowManager manager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mScreemWidth = manager.getDefaultDisplay().getWidth();
        manager.getDefaultDisplay().getHeight();
    }

    public void setDisplayData(String[] datas) {
        if (datas == null || datas.length == 0) {
            // A null or empty input throws IllegalArgumentException before any label is added.
            throw new IllegalArgumentException("非法参数");
        }
        // Each call highlights its own first entry and tags labels by their index within that
        // call.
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
            tv.setTag(i);
            tv.setOnClickListener(this);
            container.addView(tv);
        }
        // Only this overload resets curPosition; the list overload leaves it as it was.
        curPosition = 0;
    }

    public void setDisplayData(List<CatalogModel> datas) {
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
            tv.setTag(i);
            tv.setOnClickListener(this);
            // Each list label is fixed at a fifth of the screen width, so on a 1080 px screen each
            // one is 216 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mScreemWidth / 5f), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            tv.setLayoutParams(params);
            container.addView(tv);
        }
    }

    public void scrollToNext(int position) {
        if (position == curPosition) {
            return;
        }
        int distanceToScroll = 0;
        int i = 0;
        int start;
        int end;
        // The sign sets the scroll direction. For example, moving from 1 to 4 sums the widths of
        // labels 1, 2 and 3 and scrolls right, while moving from 4 to 1 scrolls left by the same
        // amount.
        if (position - curPosition > 0) {
            i = 1;
            start = curPosition;
            end = position;
        } else {
            i = -1;
            start = position;
            end = curPosition;
        }
        for (int j = start; j < end; j++) {
            distanceToScroll += container.getChildAt(j).getMeasuredWidth();
        }
        distanceToScroll *= i;
        smoothScrollBy(distanceToScroll, 0);

        // The underline is placed at the new label's x inside the container as soon as the smooth
        // scroll starts.
        startX = (int) container.getChildAt(position).getX();
        childWidth = container.getChildAt(position).getMeasuredWidth();
        ((TextView) container.getChildAt(curPosition)).setTextColor(Color.parseColor("#000333"));
        ((TextView) container.getChildAt(position)).setTextColor(Color.parseColor("#ff4a00"));
        curPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (container.getChildCount() != 0) {
            // This runs only once labels exist, because getChildAt would return null on an empty
            // container.
            childWidth = container.getChildAt(curPosition).getMeasuredWidth();
            finalHeight = container.getChildAt(0).getMeasuredHeight();
        }
        // Adds 5 px of height to make room for the 5 px underline stroke below the labels.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() + 5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the underline. startX begins at 0, so the first label is underlined before
        // any tap.
        canvas.drawLine(startX, finalHeight, startX + childWidth, finalHeight, mPaint);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer set in setDisplayData and is unboxed into the index.
        int position = (int) v.getTag();
        scrollToNext(position);
        // The listener is called after the scroll and the highlight change have started.
        if (mListener != null) {
            mListener.onClick(position);
        }
    }

    private onDataClickListener mListener;

    public void setonDataClickListener(onDataClickListener mListener) {
        this.mListener = mListener;
    }

    public interface onDataClickListener {
        void onClick(int position);
    }
}
