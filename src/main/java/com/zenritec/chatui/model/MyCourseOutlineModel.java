/*
 * Holds a course's cover URL, title and float progress, all set once through the constructor.
 */
package com.zenritec.chatui.model;

public class MyCourseOutlineModel {
	public String courseCoverUrl;
	public String courseTitle;
	public float progress;

	public MyCourseOutlineModel(String courseCoverUrl, String courseTitle,
			float progress) {
		super();
		this.courseCoverUrl = courseCoverUrl;
		this.courseTitle = courseTitle;
		this.progress = progress;
	}
}
