package com.zenritec.chatui.me;

/**
 * 我买过的一个音频课程：mp3 为其音频目录地址
 */
public class MyClass {
	private int id;
	private String name;
	private String mp3;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMp3() {
		return mp3;
	}
}
