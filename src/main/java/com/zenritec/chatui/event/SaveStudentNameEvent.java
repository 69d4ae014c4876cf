/*
 * Carries a student name in a public field that receivers may read or overwrite.
 */
package com.zenritec.chatui.event;

public class SaveStudentNameEvent {
    public String studentName;

    public SaveStudentNameEvent(String studentName) {
    this.studentName = studentName;
    }
}
