/*
 * Retrofit service that posts a form-encoded data string to saveMoment and emits the ResultModel
 * through an RxJava Observable.
 */
package com.zenritec.function.punch.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Punch {
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveMoment")
    fun commit(@Field("data") data: String): Observable<ResultModel<Any>>
}
