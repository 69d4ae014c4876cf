/*
 * Carries one public, mutable target string that the constructor sets.
 */
package com.zenritec.chatui.event;

public class RefreshCourseScheduleEvent {
    public String target;

    public RefreshCourseScheduleEvent(String target) {
        this.target = target;
    }
}
