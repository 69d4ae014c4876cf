/*
 * ViewPager that, once given a DynamicHorScrollView, installs a StickTabPageChangeListener built
 * from it, so that listener receives this pager's page-change events.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.discover.StickTabPageChangeListener;

public class StickTabViewPager extends ViewPager {

    private DynamicHorScrollView mScrollView;

    public StickTabViewPager(Context context) {
        this(context, null);
    }

    public StickTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDynamicHorScrollView(DynamicHorScrollView mScrollView) {
        this.mScrollView = mScrollView;
        // setOnPageChangeListener holds a single listener, so any listener set earlier through it
        // is replaced.
        setOnPageChangeListener(new StickTabPageChangeListener(mScrollView));
    }
}
