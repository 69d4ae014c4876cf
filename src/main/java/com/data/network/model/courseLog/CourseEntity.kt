/*
 * Maps a class course record for Gson: three fields are read from differently named JSON keys,
 * while end_time and cover are matched by their own names.
 */
package com.data.network.model.courseLog

import com.google.gson.annotations.SerializedName

class CourseEntity(
    /**班级id*/
    @SerializedName("class_room_id")
    val classRoomId: Int?,
    /**课程名称*/
    @SerializedName("do_title")
    val courseName: String?,
    /**班级课程id*/
    @SerializedName("id")
    val classCourseId: Int?,
    val end_time: Long?,
    val cover: String?
)
