/*
 * Wraps a ViewPager that fills this RelativeLayout and overlays an IndicatorView strip near the
 * bottom. Each page selection is forwarded to the indicator through setSelected. onMeasure sets
 * dotRadius to 2% of the height and sizes the indicator from it, and onLayout then uses dotRadius
 * to place the strip so its bottom sits at 92% of the height.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class EnhancedViewPager extends RelativeLayout {

    private IndicatorView mIndicatorView;
    private ViewPager mViewPager;
    private int dotRadius = 0;
    private void init() {
        mViewPager = new ViewPager(getContext());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The listener is attached before the indicator exists; it reaches mIndicatorView only
        // when a page is selected.
        bind();
        mIndicatorView = new IndicatorView(getContext());
        addView(mIndicatorView);
    }

    public EnhancedViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhancedViewPager(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a 500 px height gives a radius of round(10), which is 10, and an indicator
        // 20 px tall.
        dotRadius = Math.round(getMeasuredHeight() * 0.04f / 2);
        // The children were already measured by super.onMeasure, so these new params are read on
        // the next measure pass.
        LayoutParams layoutParams = (LayoutParams) mIndicatorView.getLayoutParams();
        layoutParams.height = dotRadius * 2;
        layoutParams.width = getMeasuredWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The pager is given the full area directly, so RelativeLayout's own positioning is not
        // used here.
        mViewPager.layout(0, 0, r - l, b - t);
        int left = 0;
        int right = mIndicatorView.getMeasuredWidth();
        // With a 500 px height, the strip's bottom is at 460 and its top at 440.
        int buttom = Math.round(getMeasuredHeight() * 0.92f);
        int top = buttom - dotRadius * 2;
        mIndicatorView.layout(left, top, right, buttom);
    }

    /**
     * Takes an int, so this overloads View.setSelected(boolean) instead of overriding it.
     */
    public void setSelected(int position) {
        mIndicatorView.setSelected(position);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter mPagerAdapter) {
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void bind() {
        // setOnPageChangeListener keeps a single listener, so setting another one through
        // getViewPager replaces this forwarding.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EnhancedViewPager.this.setSelected(position);
            }
        });
    }

    public void setCurrentPosition(int currentPosition) {
        mViewPager.setCurrentItem(currentPosition);
    }
}
