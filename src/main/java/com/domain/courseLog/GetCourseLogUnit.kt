/*
 * Builds the paged request for one student's log entries in one course, returned through BaseUnit
 * as an Observable of the wrapped log response.
 */
package com.domain.courseLog

import com.BaseUnit
import com.data.network.api.courseLog.CourseLogApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.Model
import com.data.network.model.courseLog.CourseLogResponse

import io.reactivex.Observable

/**
 * 获取课程日志
 */
class GetCourseLogUnit(
   private val courseId:Int,
   private val studentId:Int,
   private val pageIndex:Int,
   private val pageSize:Int,
) : BaseUnit<Model<CourseLogResponse>>() {
    /**
     * Each constructor value maps to one API argument: courseId goes to course, studentId to
     * student, and pageIndex to pageNumber. pageSize passes through unchanged.
     */
    override fun doObservable(): Observable<Model<CourseLogResponse>> {
        return RetrofitHelper.getClient().create(CourseLogApi::class.java)
            .logs(
                course = courseId,
                student = studentId,
                pageNumber = pageIndex,
                pageSize = pageSize
            )
    }
}
