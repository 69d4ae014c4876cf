/*
 * Serializable schedule record for one class grade, with a week string, default and per-rule
 * TimeTag lists, and a student id.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities;

import com.zenritec.chatui.presenter.concretes.ManageCourseSchedulesPresenter;

import java.io.Serializable;
import java.util.List;

public class TimeTableEntity implements Serializable {
    public int id;
    public int classGradesId;
    public String gradeName;
    /**
     * Defaults to seven '0' characters.
     */
    public String week = "0000000";
    public int isTeacherDefault = 0;
    public List<ManageCourseSchedulesPresenter.TimeTag> define;
    public List<Rule> rule;
    public int studentId;

    /**
     * Each Rule holds a reference to its enclosing TimeTableEntity, so serializing one also
     * serializes that outer object.
     */
    public class Rule implements Serializable {
        public int sort;//排序
        public List<ManageCourseSchedulesPresenter.TimeTag> data;
    }
}
