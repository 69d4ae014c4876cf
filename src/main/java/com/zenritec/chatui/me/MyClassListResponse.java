/*
 * Wraps one MyClass array, read through getInfoList; nothing here assigns it.
 */
package com.zenritec.chatui.me;

public class MyClassListResponse {
	MyClass[] infoList;

	public MyClass[] getInfoList() {
		return infoList;
	}
}
