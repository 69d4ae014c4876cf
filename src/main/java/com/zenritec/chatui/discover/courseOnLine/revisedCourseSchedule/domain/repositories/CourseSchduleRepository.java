/*
 * Empty interface that declares no methods at all.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories;

public interface CourseSchduleRepository {
}
