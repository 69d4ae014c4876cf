/*
 * Level-three course node with slot label, completion time and room name.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models;

public class SubCourseModel extends INode {
    public String doSlotLabel;
    public String completeTime;
    public String classRoomName;
}
