/*
 * Builds the network request that fetches the course list for one grade and student, returned as
 * an RxJava Observable through BaseUnit's doObservable.
 */
package com.domain.courseLog

import com.BaseUnit
import com.data.network.api.courseLog.CourseListApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.Model
import com.data.network.model.courseLog.CourseEntity

import io.reactivex.Observable

/**
 * 获取课程列表
 */
class GetCourseListUnit(
    val gradeId: Int,
    val studentId: Int
) : BaseUnit<Model<List<CourseEntity>>>() {
    /**
     * gradeId is sent as the API's classId argument. A fresh CourseListApi proxy is created from
     * RetrofitHelper's client each time this runs.
     */
    override fun doObservable(): Observable<Model<List<CourseEntity>>> {
        return RetrofitHelper.getClient().create(CourseListApi::class.java)
            .courseListWithRelies(
                classId = gradeId,
                studentId = studentId
            )
    }
}
