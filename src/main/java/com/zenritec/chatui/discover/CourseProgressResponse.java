package com.zenritec.chatui.discover;

import java.util.List;

/**
 * 按机器人查询课程进度的接口返回：data 为各课程（含子课程和章节）。
 */
public class CourseProgressResponse {
	List<ChildCourse> data;

	public List<ChildCourse> getData() {
		return data;
	}
}
