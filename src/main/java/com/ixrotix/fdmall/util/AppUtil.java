/*
 * Reads screen size and density from the default display through the application-wide context, and
 * reports whether a network connection is active; every method is static and holds no state.
 */
package com.ixrotix.fdmall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenritec.chatui.QuasaraApplication;

public class AppUtil {

	/** 获取屏幕高度  */
	public static int getScreenHeight() {

		WindowManager wm = (WindowManager)QuasaraApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** 获取屏幕宽度  */
	public static int getScreenWidth() {

		WindowManager wm = (WindowManager)QuasaraApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 获取屏幕密度dp  */
	public static int getScreenDensity() {

		WindowManager wm = (WindowManager)QuasaraApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// densityDpi is divided by the 160 baseline with integer division, so 480 gives 3 and 240
		// gives 1, not 1.5.
		return dm.densityDpi / 160;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no active network, and it returns false just as an
		// unavailable network does.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

}
