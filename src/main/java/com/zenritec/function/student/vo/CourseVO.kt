/*
 * Carries one course's display and scheduling data; as a data class, its generated equality and
 * hashing cover every constructor property, including the private id and teacherId.
 */
package com.zenritec.function.student.vo

import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag

/**
 * scheduleDay has no default and must always be passed; changing the mutable timeTag changes the
 * hash of an instance already stored in a hashed collection.
 */
data class CourseVO(private var id: Int = 0,
                    val cover: String? = null,
                    val classGradesId: Int = 0,
                    val classRoomId: Int = 0,
                    val doDay: Int = 1,
                    val doTitle: String? = null,
                    private var teacherId: Int = 0,
                    var timeTag: TimeTag? = null,
                    val scheduleDay:String)
