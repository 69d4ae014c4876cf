/*
 * Groups a lesson's script entries with its lessonTime, a nullable Long.
 */
package com.data.network.model.courseLog

class CourseLogEntity {
    var lessonTime: Long? = null
    var _list: List<ScriptEntity>? = null
}
