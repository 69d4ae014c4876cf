/*
 * Retrofit form POST that fetches course schedule detail for one class grade, emitted through an
 * RxJava Observable as CourseScheduleDetailResponse inside ResultModel.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.teacherCourseSchedule.entity.CourseScheduleDetailResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface CourseScheduleDetailApi {
    @POST
    @FormUrlEncoded
    fun grabCourses(
        @Url url: String = Companion.url,
        @Field("classGradesId") classGradesId: Int,
        @Field("pageSize") pageSize: Int = 10000,
        @Field("page") page: Int = 1
    ): Observable<ResultModel<CourseScheduleDetailResponse>>


    companion object {
        val url = "http://server.example/lesson/findClassCourses"
    }
}
