package com.zenritec.chatui.photoview;

import android.util.Log;

/**
 * 默认日志：直接写到 android.util.Log
 */
public class LoggerDefault implements Logger {

	@Override
	public int d(String tag, String msg) {
		return Log.d(tag, msg);
	}

	@Override
	public int i(String tag, String msg) {
		return Log.i(tag, msg);
	}
}
