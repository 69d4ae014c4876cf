/*
 * Retrofit service that fetches a user signature for a given name through a GET query.
 */
package com.zenritec.chatui.utils.im

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface TimUserSig {
    @GET("wechat/v2/lesson/getUserSig")
    fun get(@Query("name") name:String) : Call<GetTIMSigResult>
}
