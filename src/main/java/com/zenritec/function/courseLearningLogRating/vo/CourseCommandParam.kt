/*
 * Serializable grade, course and classroom ids, compared by identity rather than by value.
 */
package com.zenritec.function.courseLearningLogRating.vo

import java.io.Serializable

class CourseCommandParam (
        val gradeId:Int,
        val courseId:Int,
        val classroomId:Int
)
        :Serializable
