/*
 * A ViewPager that, once given a TriangleIndicateView through setDynamicHorScrollView, reports its
 * page changes to a StickTabPageChangeListener built around that view.
 */
package com.velnoro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.velnoro.listener.StickTabPageChangeListener;

public class StickTabViewPager extends ViewPager {
    private TriangleIndicateView mScrollView;
    
    public StickTabViewPager(Context context) {
        this(context, null);
    }
    
    public StickTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setDynamicHorScrollView(TriangleIndicateView scrollView) {
        mScrollView = scrollView;
        // Replaces any page-change listener set earlier through setOnPageChangeListener.
        setOnPageChangeListener(new StickTabPageChangeListener(mScrollView));//添加滑动监听事件
    }
    
}
