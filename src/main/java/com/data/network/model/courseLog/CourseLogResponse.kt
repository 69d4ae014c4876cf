/*
 * Wraps a nullable list of lesson script logs under lessonScriptReplies.
 */
package com.data.network.model.courseLog

class CourseLogResponse {
    var lessonScriptReplies: List<CourseLogEntity>? = null
}
