/*
 * Retrofit form POST that fetches a teacher's record for one class course.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.teacherCourseSchedule.entity.TeacherCourseRemarkResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TeacherCourseRemarkApi {
    /**
     * A relative path resolved against the base url, with the response parsed directly into
     * TeacherCourseRemarkResponse and no ResultModel wrapper.
     */
    @POST("wechat/v2/classRoom/record/getRecordOfTeacher")
    @FormUrlEncoded
    fun retrieve(
        @Field("classCourseId") classCourseId: Int,
        @Field("teacherId") teacherId: Int
    ): Observable<TeacherCourseRemarkResponse>
}
