/*
 * Second-level course record. Counts are kept as strings, with the current class count starting at
 * "0", and mode holds a NodeViewPlus.Mode value.
 */
package com.zenritec.chatui.model;

import com.zenritec.chatui.view.NodeViewPlus;

/**
 * 二级课程实体类
 */
public class ChildCourseModel {
    public String childCourseId;
    public String childCourseName;
    public String childCourseTotalClass;
    public String childCourseCurrentClass="0";
    public String courseScheduleTime;//下次上课时间
    public boolean isFinished=false;
    public NodeViewPlus.Mode mode;
}
