package com.zenritec.chatui.model;

/**
 * 班级里的学生
 */
public class StudentInfoModel {
    private int id;
    private String studentName;
    // 在班状态，1为上课中，其他为已退班
    private int gradesStatus;
    public String epalId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getGradesStatus() {
        return gradesStatus;
    }

    public void setGradesStatus(int gradesStatus) {
        this.gradesStatus = gradesStatus;
    }
}
