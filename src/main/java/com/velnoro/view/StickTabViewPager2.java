package com.velnoro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * setEnabled(false) 后不能手指滑动翻页，只能由代码(选项卡点击)切换页面
 */
public class StickTabViewPager2 extends ViewPager {

    public StickTabViewPager2(Context context) {
        this(context, null);
    }

    public StickTabViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
