/*
 * Describes one scheduled course as the server returns it. Gson writes every property by
 * reflection, so the private setters keep callers read-only while deserialization can still set
 * the values.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

class Course : Imprescriptible{
    var id: Int? = null
        private set

    var startTime: String? = null
        private set

    var endTime: String? = null
        private set

    var doDay: Int? = null
        private set

    var doTitle: String? = null
        private set

    var doSlot: Int? = null
        private set

    /**
     * Unlike the other fields this one is non-null, so a missing key leaves it at 0.
     */
    @SerializedName("lessonType")
    var lessonType: Int = 0
        private set

    var bLive: Int? = null
        private set

    var classRoomId: Int? = null
        private set

    var classGradesId: Int? = null
        private set

    var summary: String? = null
        private set

    var liveMode: Int? = null
        private set

    var liveStatus:Int? =null
        private set

    var liveDodate:String? =null
        private set

    /**
     * Read from the JSON key workTime despite the property name.
     */
    @SerializedName("workTime")
    var work_time:Int? = null
        private set

    var cover:String? = null
        private set

}
