package com.zenritec.chatui.me;

/**
 * The getter returns the stored data array itself, not a copy.
 */
public class HelpClass3  {
	ConversationInfo[] data;

	public ConversationInfo[] getData() {
		return data;
	}
}
