/*
 * Implements filePicker's Payload to carry a course id together with its timetable time slot.
 */
package com.zenritec.function.teacherCourseSchedule.alive.vo

import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag

import filePicker.Payload

class CourseVOPayload(
    val timeTag: TimeTag, //课程表时间索引
    val courseId: Int //课程id
): Payload
