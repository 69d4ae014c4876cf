/*
 * Course command that carries only a nullable reply id and no other data.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

import com.zenritec.function.courseLearningLogRating.vo.CourseCommand

class EmptyFeedBackVO(override val replyId: Int?) : CourseCommand {

}
