/*
 * Makes the same request as SaveALiveCourseScheduleApi, with the same default url and the same
 * single field.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SaveLiveCourseScheduleApi {
    /**
     * The result data type is Any, so no typed payload is parsed from the response.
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
