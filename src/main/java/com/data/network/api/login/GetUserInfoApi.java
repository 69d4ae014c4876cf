/*
 * Retrofit form POST that loads a user's initial info by mobile number.
 */
package com.data.network.api.login;

import com.data.network.model.UserInfoModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取用户类型信息网络接口
 */

public interface GetUserInfoApi {

    /**
     * The argument named userId travels under the form key mobile.
     */
    @FormUrlEncoded
    @POST("wechat/v2/user/getInitInfo")
    Observable<UserInfoModel> request(@Field("mobile") String userId);
}
