/*
 * Course feedback that holds an audio URL and a playing flag, false by default.
 */
package com.zenritec.function.courseLearningLogRating.vo

class AudioCommandFeedBack(override val replyId: Int?, val audioUrl: String, val isPlaying: Boolean = false) :CourseCommand
