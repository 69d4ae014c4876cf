/*
 * Plain data holder for a classroom course entry. Implementing TagModel lets callers read its
 * tagName field through getTagName.
 */
package com.zenritec.chatui.model;

public class CourseModel implements TagModel {

    public int classRoomId;
    public String classRoomName;
    public int classCourseId;
    public String cover;
    public int doDay;
    public String doTitle;

    public String summary;
    public String tagName;

    @Override
    public String getTagName() {
        return tagName;
    }
}
