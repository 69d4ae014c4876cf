/*
 * Declares an empty repository contract for courses, with no methods.
 */
package com.zenritec.chatui.discover.courseOnLine.editCourse.domain.repositories;

public interface CourseRepository {
}
