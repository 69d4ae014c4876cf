/*
 * Retrofit form POST that loads a user's profile from an access token.
 */
package com.data.network.api.login;

import com.data.network.model.UserInfoModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取用户基本资料接口---access_token
 */

public interface GrabUserInfoApi {
    /**
     * Sent under the key access_token, and yields the same UserInfoModel as GetUserInfoApi.
     */
    @FormUrlEncoded
    @POST("wechat/v2/user/getUserInfo")
    Observable<UserInfoModel> request(@Field("access_token") String token);
}
