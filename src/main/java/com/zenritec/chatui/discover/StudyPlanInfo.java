package com.zenritec.chatui.discover;

/**
 * 一个学习计划：封面、标题、是否解锁、是否完成、是否已排课，以及排课时间（courseStartTime、weekdays 用“;”分隔）。
 */
public class StudyPlanInfo {
	int id;
	String lesson_cover;
	String title;
	int lock;
	int if_finish;
	String is_schedule;
	String courseStartTime;
	String weekdays;
	int session_class_id;

	public int getId() {
		return id;
	}

	public String getLesson_cover() {
		return lesson_cover;
	}

	public String getTitle() {
		return title;
	}

	public int getLock() {
		return lock;
	}

	public int getIf_finish() {
		return if_finish;
	}

	public String getIs_schedule() {
		return is_schedule;
	}

	public String getCourseStartTime() {
		return courseStartTime;
	}

	public String getWeekdays() {
		return weekdays;
	}

	public int getSession_class_id() {
		return session_class_id;
	}
}
