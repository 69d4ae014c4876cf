/*
 * Retrofit form POST that deletes one class course from a class grade's schedule, by default to
 * the absolute url held in the companion object.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.teacherCourseSchedule.entity.DeleteCourseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface DeleteCourseFromSchedule {
    /**
     * The response is parsed straight into DeleteCourseResponse, with no ResultModel wrapper, so
     * error handling follows that type's fields.
     */
    @POST
    @FormUrlEncoded
    fun delete(
        @Url url: String = DeleteCourseFromSchedule.url,
        @Field("classCourseId") classCourseId: Int,
        @Field("classGradesId") classGradesId: Int
    ): Observable<DeleteCourseResponse>

    companion object {
        val url = "https://wechat.example/wechat/api/delClassRoomFromClassCourse"
    }
}
