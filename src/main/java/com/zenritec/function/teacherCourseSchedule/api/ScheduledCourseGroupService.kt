/*
 * Retrofit form POST to the same chat group endpoint as GetGroupId, with the url written inline as
 * the default and the result left untyped.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface ScheduledCourseGroupService{
    /**
     * Returns ResultModel<Any>, whereas GetGroupId parses the same call into ClassGroupIdEntity.
     */
    @POST
    @FormUrlEncoded
    fun getGroupId(
        @Url
        url: String = "http://server.example/lesson/getChatGroup",
        @Field("id") id: Int,
        @Field("owner") owner: String,
        @Field("name") name: String
    ): Observable<ResultModel<Any>>


    companion object
}
