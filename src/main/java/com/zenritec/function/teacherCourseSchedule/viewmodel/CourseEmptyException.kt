/*
 * Exception type with no message or cause of its own.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

class CourseEmptyException : Exception()
