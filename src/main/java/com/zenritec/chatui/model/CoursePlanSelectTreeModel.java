/*
 * Three-level data for choosing courses: a category holds main courses, and each main course holds
 * child courses with their period ids in one string.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class CoursePlanSelectTreeModel {
    public int catId;
    public String catName;

    public List<MainCourseModel> mainCourses;

    /**
     * Both nested classes are inner and non-static, so creating one in code needs an enclosing
     * CoursePlanSelectTreeModel instance.
     */
    public class MainCourseModel {
        public boolean hasTitle = false;
        /**
         * Selection counts start at zero and are only changed by direct field assignment.
         */
        public int selectedCount = 0;
        public String catName;

        public String mainCourseId;
        public String mainCourseName;
        public List<ChildCourseModel> childCourses;
    }

    public class ChildCourseModel {
        public int selectedCount = 0;
        public String childCourseId;
        public String childCourseName;
        public String childCoursePeriodIds;
    }
}
