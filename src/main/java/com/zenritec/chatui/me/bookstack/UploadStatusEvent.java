/*
 * EventBus message telling subscribers whether the upload service is running.
 */
package com.zenritec.chatui.me.bookstack;

public class UploadStatusEvent {
	public boolean isRunning = false;
	
	public UploadStatusEvent(boolean isRunning) {
		this.isRunning = isRunning;
	}
}
