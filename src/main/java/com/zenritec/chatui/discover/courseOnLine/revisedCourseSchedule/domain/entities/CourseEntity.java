package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities;

public class CourseEntity {
    public String score = "0";//课程分数
    public int classCourseId;//课程id
    public String cover;//课程封面
    public String completeTime;//完成时间
    public int roomId;//教室id
    public String roomName;//教室名称
    public int studyCount;//学习次数
    public int doSlot;//段位id
    public int doDay;//步骤
    public int courseTotalTime = 0;//课程总时长
    public int class_grades_id;//小班课id
    /**
     * Defaults to -1, not 0, so an unset parent stays distinct from id 0.
     */
    public int parentCourseId = -1;
}
