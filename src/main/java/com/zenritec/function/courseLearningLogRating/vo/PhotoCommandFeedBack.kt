/*
 * Photo feedback that keeps its reply id and image URL; avatar, name and time are plain
 * constructor parameters and are not stored.
 */
package com.zenritec.function.courseLearningLogRating.vo

class PhotoCommandFeedBack(
    override val replyId: Int?,
    val imageUrl: String,
    studentAvatar: String,
    studentName: String,
    generateTime: String
) : CourseCommand
