package com.zenritec.chatui.mall;

/**
 * 课程(音频产品)中的一个音频文件
 */
public class MP3 {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
