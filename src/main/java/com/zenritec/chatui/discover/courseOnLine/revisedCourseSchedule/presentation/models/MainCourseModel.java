/*
 * Holds one main course entry as public fields set by other code: grade, room and schedule ids, a
 * cover, the day, slot and title, a time tag, and score and completion time kept as strings.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;

public class MainCourseModel extends INode {
    public int id;
    public String addclassgradesdate;
    public int scheduledoday = 1;
    public int courseTotalTime = 0;

    public int classGradesId;
    public String classGradesType;
    public int classRoomId;
    public String cover;
    public int doDay;
    public String doTitle;
    public int doSlot;
    public int scheduleid;
    public String timeTag;

    public String recordScore;
    public String recordCompleteTime;


}
