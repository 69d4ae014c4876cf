/*
 * Holds one sub course entry with the same fields as MainCourseModel except the grade type, plus a
 * text description of the slot; every field is public and set by callers.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;

public class SubCourseModel extends INode {
    public int id;
    public String addclassgradesdate;
    public int scheduledoday = 1;
    public int courseTotalTime = 0;

    public int classGradesId;
    public int classRoomId;
    public String cover;
    public int doDay;
    public String doTitle;
    public int doSlot;
    public int scheduleid;
    public String timeTag;
    public String recordScore;
    public String recordCompleteTime;
    public String doSlotDescription;
}
