/*
 * Like the empty-feedback command, this carries only a nullable reply id.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

import com.zenritec.function.courseLearningLogRating.vo.CourseCommand

class UnableTeacherCommentVO(override val replyId: Int?) : CourseCommand {

}
