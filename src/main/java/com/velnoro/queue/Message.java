package com.velnoro.queue;

/**
 * QueueManager 中登记的消息：以 tag 区分，obj 为附带的数据(可为空)
 */
public class Message {
	private String tag;
	private Object obj;

	public Message(String tag, Object obj) {
		this.tag = tag;
		this.obj = obj;
	}

	public String getTag() {
		return tag;
	}
}
