/*
 * A teacher comment that carries an audio URL and a playing flag, which defaults to false.
 */
package com.zenritec.function.courseLearningLogRating.vo

class AudibleTeacherComment(
    override val replyId: Int?,
    val audioUrl: String,
    override val imageUrl: String?,
    override val videoUrl: String?,
    val isPlaying: Boolean = false,
    override val doodleImageUrl: String?
) :TeacherComment
