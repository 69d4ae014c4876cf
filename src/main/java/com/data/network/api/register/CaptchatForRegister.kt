/*
 * Exposes the registration code request as an operator get, so callers can write api[mobile].
 */
package com.data.network.api.register

import com.data.network.model.CaptchaModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CaptchatForRegister {
  @FormUrlEncoded
  @POST("wechat/v2/user/sendRegistCode")
  operator fun get(@Field("mobile") mobile: String):
      Observable<CaptchaModel>
}
