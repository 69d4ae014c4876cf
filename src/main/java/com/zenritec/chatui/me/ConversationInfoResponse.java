/*
 * Wraps one ConversationInfo array, read through getData; nothing here assigns it.
 */
package com.zenritec.chatui.me;

public class ConversationInfoResponse  {
	ConversationInfo[] data;

	public ConversationInfo[] getData() {
		return data;
	}
}
