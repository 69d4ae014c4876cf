/*
 * Serializable comment record with id, date, teacher score and sound text.
 */
package com.zenritec.function.learningLog.vo

import java.io.Serializable

data class CommentModel(val classCourseCommentId:Int,val effectiveDate:String, val teacherScore:String,val teacherSound:String): Serializable {}
