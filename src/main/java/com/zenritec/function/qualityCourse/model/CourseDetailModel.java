/*
 * Course fields shown on the detail screen; courses may be null.
 */
package com.zenritec.function.qualityCourse.model;

import java.util.List;

public class CourseDetailModel {
    public String logo1;
    public String name;
    public List<CourseChapterModel> courses;
    public String viewCount;
}
