/*
 * A learning-log filter that selects by a date string and a grade id.
 */
package com.zenritec.function.courseLogRating.vo

class CalendarFilter(val date:String,val gradeId:Int) : LearningLogFilter {
}
