/*
 * Retrofit form POST that saves a batch of class courses sent as one JSON string, to the same
 * default url as SaveLiveCourseScheduleApi.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SaveALiveCourseScheduleApi {
    /**
     * classCoursesJson must already be serialized JSON, since the call only form-encodes it as a
     * single field.
     */
    @POST
    @FormUrlEncoded
    fun save(
        @Url
        url: String = Companion.url,
        @Field("classCoursesJson") classCoursesJson: String
    ): Observable<ResultModel<Any>>


    companion object {
        val url = "http://server.example/lesson/saveBatchClassCourse"
    }
}
