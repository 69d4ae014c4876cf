/*
 * Sends a verification code to a mobile number for account recovery, then checks a code the user
 * has entered.
 */
package com.data.network.api.passwordretrieved

import com.data.network.model.CaptchaModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CaptchaApi {
    @FormUrlEncoded
    @POST("wechat/v2/user/sendFindAccountCode")
    fun get(@Field("mobile") mobile: String): Observable<CaptchaModel>

    @FormUrlEncoded
    @POST("wechat/v2/user/checkSmsCode")
    fun verify(@Field("code") code: String, @Field("type") type: Int, @Field("mobile") mobile: String): Observable<CaptchaModel>
}
