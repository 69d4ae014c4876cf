/*
 * Two tab values; TeacherCourseScheduleViewModel starts on Alive by default.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

enum class Tab{Alive,Live}
