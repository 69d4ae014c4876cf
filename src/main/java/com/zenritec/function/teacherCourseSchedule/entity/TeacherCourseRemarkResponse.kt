/*
 * Top-level remark response: a code plus a data object that holds the remark list.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

class TeacherCourseRemarkResponse : Imprescriptible {
    var code: Int? = null
        private set

    var data: TeacherRemarkData? = null
        private set
}
