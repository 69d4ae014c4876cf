/*
 * Retrofit form POST that updates a class course, sending the grade, course and room ids together
 * with a day number.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SetCourseScheduleCursorApi {
    /**
     * A relative path, appended to the base url; doDay is sent as an Int form field with no range
     * check on this side.
     */
    @POST("wechat/v2/classCourse/updateClassCourse")
    @FormUrlEncoded
    fun set(
        @Field("classGradesId") classGradesId: Int,
        @Field("classCourseId") classCourseId: Int,
        @Field("classRoomId") classRoomId: Int,
        @Field("doDay") doDay: Int
    ): Observable<ResultModel<Any>>
}
