/*
 * Plain node for one class grade in the schedule list; -1 marks an unset id or error code, and
 * progress starts at Integer.MAX_VALUE until something sets it.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;

public class ClassGradeModel extends INode {
    public int classGradesId = -1;
    public String name;
    public String activeDate;
    public int error = -1;
    public int scheduledoday = 1;
    public int progress=Integer.MAX_VALUE;
    // 1: the course carries the voice launch flag
    public int relaType=0;
}
