/*
 * Wraps the course list that Gson reads from a schedule detail response.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

class CourseScheduleDetailResponse : Imprescriptible {
    var list: List<Course>? = null
        private set
}
