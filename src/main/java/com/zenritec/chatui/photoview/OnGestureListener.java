/*
 * Callbacks for drag deltas, for a fling's start point and velocity, and for a scale factor with
 * its focus.
 */
package com.zenritec.chatui.photoview;

public interface OnGestureListener {
	void onDrag(float dx, float dy);
	void onFling(float startX, float startY, float velocityX, float velocityY);
	void onScale(float scaleFactor, float focusX, float focusY);
}
