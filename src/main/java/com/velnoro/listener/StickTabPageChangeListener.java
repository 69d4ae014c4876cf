/*
 * Page change listener for a ViewPager. When a page is selected, it moves the triangle indicator
 * to that position and then tells an optional onPageSelectedListener. Scroll progress and scroll
 * state changes are ignored.
 */
package com.velnoro.listener;

import androidx.viewpager.widget.ViewPager;

import com.velnoro.view.TriangleIndicateView;

public class StickTabPageChangeListener implements ViewPager.OnPageChangeListener{
    private onPageSelectedListener mListener;
    private TriangleIndicateView mScrollView;

    public StickTabPageChangeListener(TriangleIndicateView scrollView){
        this.mScrollView=scrollView;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Either target may be null, and each is skipped on its own.
        if(mScrollView!=null)
            mScrollView.scrollToNext(position);
        if(mListener!=null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface onPageSelectedListener{
        void onPageSelected(int position);
    }
}
