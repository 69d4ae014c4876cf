/*
 * Retrofit form POST that fetches the schedule entries of one class, keyed by its classGradesId.
 */
package com.data.network.api.classManagement

import com.data.network.model.CourseScheduleDetailResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * With the defaults of page 1 and pageSize 10000, one call requests up to 10000 entries in a
 * single page.
 */
interface CourseScheduleDetailApi {
    /**
     * 获取指定班级的排课明细
     */
    @FormUrlEncoded
    @POST("wechat/api/findClassCourses")
    fun grabCourses(@Field("classGradesId") classGradesId: Int,
                    @Field("pageSize") pageSize: Int = 10000,
                    @Field("page") page: Int = 1): Observable<CourseScheduleDetailResponse>
}
