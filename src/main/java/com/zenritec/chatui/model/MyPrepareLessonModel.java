/*
 * Serializable holder for a prepared lesson: title, content, upload and lesson URIs, date, service
 * tag, saved file name and remarks.
 */
package com.zenritec.chatui.model;

public class MyPrepareLessonModel implements java.io.Serializable {

	public int id;
	public String title;
	public String content;
	public String uploaduri;
	public String lessonuri;
	public String date;
	public String servicetag;
	public String savefilename;
	public String remarks;

	/**
	 * No-argument form that leaves every field null, or 0 for the id, to be filled later.
	 */
	public MyPrepareLessonModel() {

	}

	/**
	 * Sets all nine fields in one call, with the arguments in the same order as the fields.
	 */
	public MyPrepareLessonModel(int id, String title, String content,
			String uploaduri, String lessonuri, String date, String servicetag,
			String savefilename, String remarks) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.uploaduri = uploaduri;
		this.lessonuri = lessonuri;
		this.date = date;
		this.servicetag = servicetag;
		this.savefilename = savefilename;
		this.remarks = remarks;
	}
}
