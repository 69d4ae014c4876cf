/*
 * One study record: score, completion time, question title and related ids.
 */
package com.zenritec.chatui.model;

public class StudyRecordModel {
	public int score;
	//观看的时间
	public String completeTime;
	//题目标题
	public String doTitle;
	public String id;
	public String classGradesId;
	public String classRoomId;
	public String classCourseId;
}
