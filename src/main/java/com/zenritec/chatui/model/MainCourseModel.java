/*
 * Holds a main course's name, logo and id with its list of child courses, as plain public fields.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class MainCourseModel {
	/**
	 * 讲义 补充讲义 动画美文 一级分类数据模型
	 */
public String mainCourseName;
public String mainCourseLogo;
public int mainCourseId;

public List<ChildCourseModel> childrenCourses; 
}
