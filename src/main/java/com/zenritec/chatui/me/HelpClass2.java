package com.zenritec.chatui.me;

/**
 * The getter returns the stored infoList array itself, not a copy.
 */
public class HelpClass2 {
	MyClass[] infoList;

	public MyClass[] getInfoList() {
		return infoList;
	}
}
