/*
 * Declares a Retrofit endpoint that form-posts a user id, an epal id and a source list string, and
 * returns an RxJava Observable of the wrapped server reply.
 */
package com.zenritec.function.bacthPush.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SavePushSourceList {

    companion object

    /**
     * The url argument has a default, so Kotlin callers can leave it out.
     */
    @POST
    @FormUrlEncoded
    fun save(
        @Url url: String = "https://wechat.pushsource.example/wechat/v2/sourcePush/savePushSourceListNew",
        @Field("userId") userId: String,
        @Field("epalId") epalId: String,
        @Field("sourceList") sourceList: String
    ): Observable<ResultModel<Any?>>
}
