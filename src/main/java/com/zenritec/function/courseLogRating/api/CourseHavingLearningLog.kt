/*
 * Retrofit interface that posts a form-encoded request for the class rooms of one class grade. It
 * emits the parsed CourseListResponse through an RxJava Observable, and by default asks for page 1
 * with up to 10000 items.
 */
package com.zenritec.function.courseLogRating.api

import com.zenritec.function.courseLogRating.entity.CourseListResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CourseHavingLearningLog {
    @FormUrlEncoded
    @POST("wechat/api/getClassRoomListByClassGradesId")
    operator fun get(
        @Field("classGradesId") classGradesId: Int,
        @Field("page") page: Int = 1,
        @Field("pageSize") pageSize: Int = 10000
    ): Observable<CourseListResponse>
}
