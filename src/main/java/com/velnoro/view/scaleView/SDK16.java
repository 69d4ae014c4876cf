/*
 * Calls View.postOnAnimation, an API 16 method, through a static helper marked for that API level.
 */
package com.velnoro.view.scaleView;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
   public static void postOnAnimation(View view, Runnable r){
	
	   view.postOnAnimation(r);
   }
}
