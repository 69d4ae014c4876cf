/*
 * Retrofit form POST that looks up a chat group from an id, owner and name, returning
 * ClassGroupIdEntity inside ResultModel.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.teacherCourseSchedule.entity.ClassGroupIdEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface GetGroupId {
    @POST
    @FormUrlEncoded
    fun get(
        @Url
        url: String = Companion.url,
        @Field("id") id: Int,
        @Field("owner") owner: String,
        @Field("name") name: String
    ): Observable<ResultModel<ClassGroupIdEntity>>

    companion object {
        val url = "http://server.example/lesson/getChatGroup"
    }
}
