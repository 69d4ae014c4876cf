/*
 * Retrofit interface that posts a removal request as one form-encoded data field and returns the
 * server's ResultModel as an Observable.
 */
package com.zenritec.function.markDownCourseMaterial.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RemoveMaterialApi {
    @FormUrlEncoded()
    @POST("wechat/v2/audio/audioRemove")
    fun remove(@Field("data") data: String): Observable<ResultModel<Any>>
}
