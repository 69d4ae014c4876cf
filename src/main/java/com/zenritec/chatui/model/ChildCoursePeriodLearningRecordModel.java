/*
 * Learning report for one period, identified by the ids and names of its main, child and period
 * course, with a list of PeriodRecord entries. Only PeriodRecord implements Serializable; the
 * outer class does not.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课节的学情报告实体类
 */
public class ChildCoursePeriodLearningRecordModel {
    public int mainCourseId;
    public String mainCourseName;
    public int childCourseId;
    public String childCourseName;
    public int periodCourseId;
    public String catName;
    public String periodCourseName;
    public String recentTime;
    public List<PeriodRecord> periodRecords;

    public static class PeriodRecord implements Serializable {
        public String studyTime;
    }

}
