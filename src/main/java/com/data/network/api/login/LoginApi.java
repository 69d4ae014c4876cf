/*
 * Retrofit form POST for account login, returning a LoginStatusModel.
 */
package com.data.network.api.login;

import com.data.network.model.LoginStatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 登陆模块
 */

public interface LoginApi {

    /**
     * Posts three form fields, with app going under key v; Retrofit leaves a null argument out of
     * the form body.
     */
    @FormUrlEncoded
    @POST("wechat/v2/user/login")
    Observable<LoginStatusModel> request(@Field("account") String account,
                                         @Field("password") String password,
                                         @Field("v") String app);

}
