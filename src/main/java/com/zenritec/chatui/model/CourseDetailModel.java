/*
 * Holds a main course with its child courses, and each child course with its periods, as plain
 * public fields. Child courses and periods are equal, and hash, by their id alone. Two objects
 * with the same id therefore count as one in hash-based collections, whatever their name, check
 * state, mode or progress. The two comparators sort child courses by id in descending string order
 * and periods by id in ascending string order.
 */
package com.zenritec.chatui.model;

import com.zenritec.chatui.view.NodeView;
import com.zenritec.chatui.view.NodeViewPlus;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class  CourseDetailModel {

    public String mainCourseName;
    public String mainCourseLogo;
    public int mainCourseId;

    public List<ChildCourseModel> childrenCourses;

    static public class ChildCourseModel {

        public String childCourseName;
        public String childCourseId;
        /**
         * Current progress starts as the string "0", while the total stays null until it is
         * assigned.
         */
        public String childCourseCurrentClass = "0";
        public String childCourseTotalClass;
        public NodeViewPlus.Mode mode;
        public boolean isChecked = false;
        public boolean isFinished = false;

        public List<ChildCoursePeriodModel> childCoursePeriods;

        /**
         * Only childCourseId feeds the hash, which keeps it consistent with equals. A null id
         * gives 31 * 1 + 0 = 31.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((childCourseId == null) ? 0 : childCourseId.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // An exact class match is required, so a subclass instance never equals a
            // ChildCourseModel, even with the same id.
            if (getClass() != obj.getClass())
                return false;
            ChildCourseModel other = (ChildCourseModel) obj;
            // Two null ids count as equal. A null id never equals a non-null one.
            if (childCourseId == null) {
                if (other.childCourseId != null)
                    return false;
            } else if (!childCourseId.equals(other.childCourseId))
                return false;
            return true;
        }

        public ChildCourseModel(String childCourseId, String childCourseName, boolean isChecked) {
            super();
            this.childCourseId = childCourseId;
            this.childCourseName = childCourseName;
            this.isChecked = isChecked;
        }
    }

    static public class ChildCoursePeriodModel implements Serializable {
        public String periodId;
        public String periodName;
        public String missionCmdList;
        public int learningTimes = 0;
        public NodeView.Mode mode;
        public boolean isChecked = false;

        /**
         * Works like the child-course hash: only periodId counts, and a null id hashes to 31.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((periodId == null) ? 0 : periodId.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ChildCoursePeriodModel other = (ChildCoursePeriodModel) obj;
            // Follows the same null rules as ChildCourseModel.equals: two null ids are equal, and
            // null never matches a non-null id.
            if (periodId == null) {
                if (other.periodId != null)
                    return false;
            } else if (!periodId.equals(other.periodId))
                return false;
            return true;
        }

        public ChildCoursePeriodModel(String periodId, String periodName, boolean isChecked) {
            super();
            this.periodId = periodId;
            this.periodName = periodName;
            this.isChecked = isChecked;
        }
    }

    static public class ChildCourseModelComparator implements Comparator<ChildCourseModel> {

        @Override
        public int compare(ChildCourseModel lhs, ChildCourseModel rhs) {
            // The operands are swapped to give descending order, and ids compare as strings. For
            // ids "9" and "10", "9" sorts first. A null id on either side throws
            // NullPointerException.
            return rhs.childCourseId.compareTo(lhs.childCourseId);
        }
    }

    static public class ChildCoursePeriodComparator implements Comparator<ChildCoursePeriodModel> {

        @Override
        public int compare(ChildCoursePeriodModel lhs, ChildCoursePeriodModel rhs) {
            // Ascending string order, so "10" sorts before "9". Both ids must be non-null.
            return lhs.periodId.compareTo(rhs.periodId);
        }
    }
}
