/*
 * A serializable base for course feedback items, each exposing a nullable reply id.
 */
package com.zenritec.function.courseLearningLogRating.vo

import java.io.Serializable

interface CourseCommand :Serializable{
    val replyId:Int?
}
