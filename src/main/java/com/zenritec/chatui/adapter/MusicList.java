package com.zenritec.chatui.adapter;

/**
 * 音频列表的一项：名称和时长
 */
public class MusicList {
	private String name;
	private String time;

	public MusicList(String name, String time) {
		this.name = name;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}
}
