/*
 * A learning-log filter that selects one course by its id and name.
 */
package com.zenritec.function.courseLogRating.vo

class CourseFilter(val courseId:Int,val courseName:String) : LearningLogFilter {
}
