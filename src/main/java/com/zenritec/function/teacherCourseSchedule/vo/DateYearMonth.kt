/*
 * Plain holder for a year and month, with no range checks.
 */
package com.zenritec.function.teacherCourseSchedule.vo

class DateYearMonth(
    val year:Int,val month:Int)
