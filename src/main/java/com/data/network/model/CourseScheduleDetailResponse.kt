package com.data.network.model

/**
 * 班级课表表,课程表响应体模型
 */
class CourseScheduleDetailResponse(

        val success: Int = 0,
        val data: Data?=null)
