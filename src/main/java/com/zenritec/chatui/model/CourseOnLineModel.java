/*
 * Serializable holder for an online course, its teacher and its study counts. Every String field
 * except those set later starts as the same fixed placeholder text instead of null, so an unset
 * field reads as that text. The two counts and the id default to 0.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class CourseOnLineModel implements Serializable {
	/**
	 * id:,className:,createTime:,summary:,teacherName:,groupId:,
	 *  cover:,teacherId:,studiedScriCount
	 * :0,studiedStuCount:0,tag:课程分类
	 */
	public int id ;
	public String className = "未知";
	public String createTime = "未知";
	public String summary = "未知";
	public String teacherName = "未知";
	public String groupId = "未知";
	public String cover = "未知";
	public String teacherId = "未知";
	public int  studiedScriCount;
	public int  studiedStuCount;
	public String tag = "未知";
	public int bookResId;//教材目录id
}
