/*
 * Static helper forwarding to View.postOnAnimation, an API 16 method that runs the runnable on the
 * next animation frame.
 */
package com.zenritec.chatui.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
	
}
