/*
 * Retrofit interface posting a homework reply as one form-encoded data field and returning the
 * server's ResultModel as an Observable.
 */
package com.zenritec.function.main.homework.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommitHomeworkApi {
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveClassRoomReply")
    fun commit(@Field("data") data: String): Observable<ResultModel<Any>>
}
