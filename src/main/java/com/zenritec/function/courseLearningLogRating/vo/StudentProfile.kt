/*
 * Holds a nullable reply id plus a student's avatar, name and generate time.
 */
package com.zenritec.function.courseLearningLogRating.vo

data class StudentProfile(
    override val replyId: Int?,
    val studentAvatar: String,
    val studentName: String,
    val generateTime: String
) : CourseCommand
