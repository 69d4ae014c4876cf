package com.zenritec.chatui.mall;

/**
 * 课程音频接口返回的外层：fileList 为音频文件
 */
public class MP3ListResponse {
	MP3[] fileList;

	public MP3[] getFileList() {
		return fileList;
	}
}
