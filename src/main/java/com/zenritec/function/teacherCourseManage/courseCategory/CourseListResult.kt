/*
 * Pairs one page of courses with the server's last-page flag.
 */
package com.zenritec.function.teacherCourseManage.courseCategory

internal class CourseListResult(val isLastPage: Boolean, val courses: List<CourseModel>)
