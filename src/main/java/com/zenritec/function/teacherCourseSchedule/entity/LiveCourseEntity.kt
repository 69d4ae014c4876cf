/*
 * Holds the id, cover and class name of one live course entry, as Gson fills them.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

class LiveCourseEntity : Imprescriptible {

    var id: Int? = null
        private set

    var cover: String? = null
        private set

    /**
     * Mapped from the snake_case key class_name.
     */
    @SerializedName("class_name")
    var className: String? = null
        private set

}
