/*
 * Level-two course node; its score starts at -1 until the converter sets it.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models;

public class MainCourseModel extends INode {

    public int score = -1;
    public String completeTime;
    public String classRoomName;
}
