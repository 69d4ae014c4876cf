/*
 * Requests a registration code for a mobile number and verifies the code that was entered.
 */
package com.data.network.api.register

import com.data.network.model.CaptchaModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CaptchaApi {
    @FormUrlEncoded
    @POST("wechat/v2/user/sendRegistCode")
    fun get(@Field("mobile") mobile: String):
            Observable<CaptchaModel>

    @FormUrlEncoded
    @POST("wechat/v2/user/checkSmsCode")
    fun verify(@Field("code") code: String, @Field("type") type: Int, @Field("mobile") mobile: String):
            Observable<CaptchaModel>
}
