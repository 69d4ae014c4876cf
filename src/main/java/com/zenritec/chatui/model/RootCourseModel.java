/*
 * Groups a catalog's parent course with its child courses and their selection counts.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class RootCourseModel {

    public int catId;
    public String catName;
    public int productId;//父课程id
    public String productName;//父课程名
    public String productLogo;
    public List<ChildCourseModel> childCourses;
    public int selectedCount = 0;
    public boolean hasTitle = false;
    /**
     * A non-static inner class, so each instance is tied to an enclosing RootCourseModel instance.
     */
    public class ChildCourseModel {

        public String childCourseId;
        public String childCourseName;
        public List<ChildCoursePeriodModel> periodCourses;
        public int selectedCount = 0;
    }
}
