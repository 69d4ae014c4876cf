/*
 * Wraps the nullable list of live course entries that Gson reads.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

class LiveCourseResponse : Imprescriptible {
    var list: List<LiveCourseEntity>? = null
        private set
}
