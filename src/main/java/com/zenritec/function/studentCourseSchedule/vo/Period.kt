/*
 * Value pairing a class name with its time text, compared by content.
 */
package com.zenritec.function.studentCourseSchedule.vo

data class Period(val className:String, val time:String)
