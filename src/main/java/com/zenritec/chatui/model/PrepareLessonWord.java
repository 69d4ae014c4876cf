/*
 * A vocabulary word with its Chinese meaning and two audio paths, plus optional resource ids.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class PrepareLessonWord implements Serializable
{
	public String key = "";// 关键字
	public String cnKey = ""; // 单词中文
	public String audioPath = "";// 音频
	public String pronouncePath = "";// 发音音频
	
	/**
	 * Stays -1 unless set directly, since neither constructor assigns either resource id.
	 */
	public int audioResId = -1;
	public int pronounceResId = -1;
	
	public PrepareLessonWord(String key, String cnKey, String audioPath,
			String pronouncePath)
	{
		super();
		this.key = key;
		this.cnKey = cnKey;
		this.audioPath = audioPath;
		this.pronouncePath = pronouncePath;
	}

	public PrepareLessonWord()
	{
		
	}
}
