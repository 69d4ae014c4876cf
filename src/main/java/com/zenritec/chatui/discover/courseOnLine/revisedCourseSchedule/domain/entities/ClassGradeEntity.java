/*
 * Holds one class grade's names, type codes, schedule and join values, dates, per-slot completion
 * records and its CourseEntity list.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities;

import com.zenritec.chatui.model.DoSlotModel;

import java.util.List;

public class ClassGradeEntity {
    /**
     * Starts at -1, while relaType and joinStatus start at 0, until assigned.
     */
    public int classGradesId = -1;
    public String classGradesName;
    public int relaType = 0;
    public String classGradesType;
    public int scheduleId;
    public int joinStatus = 0;
    public String classOpenDate;//开课时间
    public int scheduleDoDay;//正在进行的课程索引下标
    public String addClassGradesDate;//添加分类的时间
    public List<DoSlotModel> doSlotData;//每一个段位，每一个课程的完成情况
    public List<CourseEntity> classCourseList;

}
