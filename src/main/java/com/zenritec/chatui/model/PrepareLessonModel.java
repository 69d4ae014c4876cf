/*
 * Pairs a title and a data string with one of the TYPE_ codes below, plus an optional backup
 * string, to form a lesson-preparation item.
 */
package com.zenritec.chatui.model;

public class PrepareLessonModel {

	public static final int TYPE_RECORD = 0;//录音跟读
	public static final int TYPE_PLAYAUDIO = 1; //播放录音
	public static final int TYPE_FOLLOWAUDIO = 2;//跟读
	public static final int TYPE_WORD = 3;//单词
	public static final int TYPE_SENTENCE = 4;//句子
	public String title = "";
	public String data = "";
	public String backup = "";
	public int type = 0;
	
	/**
	 * Leaves backup as the empty string; the four-argument form sets it.
	 */
	public PrepareLessonModel(String title, String data, int type)
	{
		super();
		this.title = title;
		this.data = data;
		this.type = type;
	}

	public PrepareLessonModel(String title, String data, String backup,
			int type)
	{
		super();
		this.title = title;
		this.data = data;
		this.backup = backup;
		this.type = type;
	}
}
