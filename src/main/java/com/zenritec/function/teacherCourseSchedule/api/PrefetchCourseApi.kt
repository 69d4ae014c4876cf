/*
 * Retrofit form POST that sends a grade id and a string of class room ids.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PrefetchCourseApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base url.
     */
    @POST("/wechat/v2/device/deviceHandle/bookClassDownload")
    @FormUrlEncoded
    fun execute(
        @Field("gradesId") gradesId: String,
        @Field("classRoomIds") classRoomIds: String
    ): Observable<ResultModel<Any>>
}
