/*
 * Contract for detectors that turn MotionEvents into callbacks on an OnGestureListener.
 */
package com.zenritec.chatui.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);
}
