/*
 * Field-only record extending BaseDevice that carries one class course: grade and class names,
 * cover, progress counts, completion state, ids and room.
 */
package com.zenritec.chatui;

public class ClassCourses extends BaseDevice {
    public long ClassGradesId;
    public String cover;
    public String classGradesName;
    public String className;
    public String progress;
    public int doSlot;
    public int total;
    public int isComplete;

    public int index;

    public long id;
    public String completeTime;
    public long roomId;
    public int isMain;
    public int classLen;
}
