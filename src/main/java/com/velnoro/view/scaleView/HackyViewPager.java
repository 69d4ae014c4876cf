package com.velnoro.view.scaleView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放缩图片用的 ViewPager：吞掉子视图多点缩放时抛出的 IllegalArgumentException，
 * 并把单击(非滑动)通知给 OnSingleTouchListener
 */
public class HackyViewPager extends ViewPager {

    private OnSingleTouchListener mListener;
    private final GestureDetector mDetector;

    public HackyViewPager(Context context) {
        super(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleTouch();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mListener = listener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }
}
