/*
 * Declares one Retrofit form post that saves a student's class course schedule entry and emits the
 * server's ModifyClassResponse.
 */
package com.zenritec.function.alive.api

import com.zenritec.function.alive.entity.ModifyClassResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ModifyLearningProgressApi {

    /**
     * startTime defaults to "00:00:00" and sort defaults to 1. lastTime has no default, so a
     * caller who omits startTime must name lastTime and every argument after it.
     */
    @FormUrlEncoded
    @POST("wechat/api/saveClassCourseSchedule")
    fun modify(
            @Field("id") id: Int,
            @Field("studentId") studentId: Int,
            @Field("startTime") startTime: String = "00:00:00",
            @Field("lastTime") lastTime: String,
            @Field("doDay") doDay: Int,
            @Field("classRoomId") classRoomId: Int,
            @Field("classCourseId") classCourseId: Int,
            @Field("classGradesId") classGradesId: Int,
            @Field("sort") sort: Int = 1
    ): Observable<ModifyClassResponse>

}
