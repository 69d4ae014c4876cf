/*
 * Text feedback as a CourseCommand; only replyId and text are stored as properties.
 */
package com.zenritec.function.courseLearningLogRating.vo

class TextCommandFeedBack(
    override val replyId: Int?,
    val text: String,
    studentAvatar: String,
    studentName: String,
    generateTime: String
) : CourseCommand
