/*
 * Holds a paged course-list reply: a status code that defaults to 200, a message, and a Data
 * block. Data's defaults mark the first page and leave the course list null until it is filled.
 */
package com.zenritec.chatui.model;

import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;

import java.util.List;

public class TeacherCourseResponse {
    public int code;
    public Data data;
    public String msg;

    public TeacherCourseResponse() {
        code = 200;
        data = null;
        msg = null;
    }

    public static class Data {
        public boolean isFirstPage;
        public boolean Boolean;
        public List<CourseEntityWrapper.CourseEntity> list;

        public Data() {
            isFirstPage = true;
            Boolean = false;
            list = null;
        }
    }
}
