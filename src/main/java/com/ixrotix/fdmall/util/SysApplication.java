/*
 * Application subclass that requests garbage collection when the system reports low memory and
 * also serves as an uncaught exception handler.
 */
package com.ixrotix.fdmall.util;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Application工具类
 */
public class SysApplication extends Application implements java.lang.Thread.UncaughtExceptionHandler{

	private List<Activity> mList=new LinkedList<Activity>();
	

	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

}
