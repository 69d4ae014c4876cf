/*
 * Inner data object holding the list of teacher course remarks.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

class TeacherRemarkData : Imprescriptible {
    var list: List<TeacherCourseRemarkEntity>? = null
        private set
}
