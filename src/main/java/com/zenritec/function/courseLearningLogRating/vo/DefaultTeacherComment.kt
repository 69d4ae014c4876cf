/*
 * A teacher comment that has only the shared reply, image, video and doodle fields.
 */
package com.zenritec.function.courseLearningLogRating.vo

class DefaultTeacherComment(
    override val replyId: Int?,
    override val imageUrl: String?,
    override val videoUrl: String?,
    override val doodleImageUrl: String?
) : TeacherComment
