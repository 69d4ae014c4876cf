/*
 * Retrofit form POST that lists the live rooms for one teacher id, returning LiveCourseResponse
 * inside ResultModel.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.teacherCourseSchedule.entity.LiveCourseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface LiveCoursesApi {
    /**
     * Defaults of page 1 and pageSize 10000 request the first page of up to 10000 rows; pass other
     * values to page through results.
     */
    @POST
    @FormUrlEncoded
    fun retrieve(
        @Url url: String = Companion.url,
        @Field("teacherId") teacherId: Int,
        @Field("page") page: Int = 1,
        @Field("pageSize") pageSize: Int = 10000
    ): Observable<ResultModel<LiveCourseResponse>>


    companion object {
        val url = "http://server.example/teacher/getLiveRoomByTeacher"
    }
}
