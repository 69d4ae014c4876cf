package com.zenritec.chatui.soundstory;

import java.io.Serializable;

/**
 * 有声绘本的一页：图片和这一页的录音（本地路径或上传后的地址）
 */
public class SoundStoryItemModel implements Serializable {
	public String img;
	public String record;

	public SoundStoryItemModel(String img, String record) {
		this.img = img;
		this.record = record;
	}
}
