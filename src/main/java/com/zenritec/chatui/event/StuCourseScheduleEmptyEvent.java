/*
 * Carries one public flag and has no constructor, so the flag starts false until a caller assigns
 * it.
 */
package com.zenritec.chatui.event;

public class StuCourseScheduleEmptyEvent {
    public boolean isEmpty;
}
