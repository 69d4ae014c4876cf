/*
 * Retrofit service that posts a mobile number as a form field and yields a Model wrapper whose
 * data is a RegisteredUserInfoModel holding one int id.
 */
package com.data.network.api.register;

import com.data.network.model.Model;
import com.data.network.model.RegisteredUserInfoModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:<br>
 * 判断手机有没有被注册过
 */
public interface IfUserHasRegisterApi {
    @FormUrlEncoded
    @POST("wechat/v2/sys/isRegister")
    Observable<Model<RegisteredUserInfoModel>> validate(@Field("mobile") String mobile);

}
