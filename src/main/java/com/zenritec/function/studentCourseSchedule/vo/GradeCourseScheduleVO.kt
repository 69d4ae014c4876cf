/*
 * Serializable pairing of a grade with its list of CourseInWeekday entries.
 */
package com.zenritec.function.studentCourseSchedule.vo

import com.zenritec.function.student.vo.CourseInWeekday

import java.io.Serializable

class GradeCourseScheduleVO(val grade: ClassVO, val weekdays: List<CourseInWeekday>):Serializable
