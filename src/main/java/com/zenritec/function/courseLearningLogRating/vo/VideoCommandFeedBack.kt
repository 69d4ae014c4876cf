/*
 * Video feedback as a CourseCommand; only replyId and videoUrl are stored as properties.
 */
package com.zenritec.function.courseLearningLogRating.vo

class VideoCommandFeedBack(
    override val replyId: Int?,
    val videoUrl: String,
    studentAvatar: String,
    studentName: String,
    generateTime: String
) : CourseCommand
