/*
 * Holds one remark's id, text content and image list, each null until Gson sets it.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

class TeacherCourseRemarkEntity : Imprescriptible {
    var id: Int? = null
        private set

    var content: String? = null
        private set

    var images: List<String>? = null
        private set

}
