package com.zenritec.chatui.discover;

import java.io.Serializable;

/**
 * 已购课程中的一个章节（MyClass.childCourseList 的一项），随 MyClass 作为 Serializable 在页面间传递。
 * classCompleteNum 为完成次数的文本，页面按其一半显示进度百分比。
 */
public class CourseSchedule implements Serializable {
	String courseId;
	String chapterName;
	String classCompleteNum;
	int totalClass;
	int curClass;

	public String getCourseId() {
		return courseId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getClassCompleteNum() {
		return classCompleteNum;
	}

	public void setClassCompleteNum(String classCompleteNum) {
		this.classCompleteNum = classCompleteNum;
	}

	public int getTotalClass() {
		return totalClass;
	}

	public int getCurClass() {
		return curClass;
	}
}
