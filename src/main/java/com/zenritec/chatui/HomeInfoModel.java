/*
 * Holds the list of ClassCourses records, which stays null until something assigns it.
 */
package com.zenritec.chatui;

import java.util.List;

public class HomeInfoModel {
    public List<ClassCourses> classCourses;
}
