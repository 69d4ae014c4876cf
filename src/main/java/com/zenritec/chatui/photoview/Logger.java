/*
 * Logging contract of two methods, d and i, each taking a tag and a message and returning an int.
 */
package com.zenritec.chatui.photoview;

public interface Logger {

	int d(String tag, String msg);

	int i(String tag, String msg);
	
}
