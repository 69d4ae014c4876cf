/*
 * Forwards ViewPager page selections to a horizontally scrolling tab strip, so it scrolls to the
 * selected tab, and then to an optional listener; scroll progress and state changes are ignored.
 */
package com.zenritec.chatui.discover;

import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.view.DynamicHorScrollView;

public class StickTabPageChangeListener implements ViewPager.OnPageChangeListener {

    private DynamicHorScrollView mScrollView;
    private onPageSelectedListener mListener;

    public StickTabPageChangeListener(DynamicHorScrollView scrollview) {
        mScrollView = scrollview;
    }

    @Override
    public void onPageSelected(int position) {
        // Either target may be null, and is then skipped.
        if (mScrollView != null) {
            mScrollView.scrollToNext(position);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int scrollExtent) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface onPageSelectedListener {
        void onPageSelected(int position);
    }

}
