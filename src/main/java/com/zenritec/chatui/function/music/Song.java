package com.zenritec.chatui.function.music;

/**
 * 搜索结果中的一首歌：歌曲id、歌名、歌手
 */
public class Song {
	private String id;
	private String name;
	private String singer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}
}
