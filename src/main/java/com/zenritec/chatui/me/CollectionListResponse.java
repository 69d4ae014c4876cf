/*
 * Wraps one CollectionList array, read through getInfoList; nothing here assigns it.
 */
package com.zenritec.chatui.me;

public class CollectionListResponse{
	CollectionList[] infoList;

	public CollectionList[] getInfoList() {
		return infoList;
	}
}
