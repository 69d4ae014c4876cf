/*
 * Retrofit declarations for resetting a password, with two endpoints on different paths.
 */
package com.data.network.api.passwordretrieved;

import com.data.network.model.CaptchaModel;
import com.data.network.model.StatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 找回密码修改密码
 */

public interface PassordResetApi {

    /**
     * Marked deprecated; posts memberId and pwd without any captcha.
     */
    @FormUrlEncoded
    @Deprecated
    @POST("wechat/memberApi/updateMemberPwd")
    Observable<StatusModel> request(@Field("memberId") String userId, @Field("pwd") String pwd);

    /**
     * Posts the account, the new pwd and the captcha under key code, and returns a CaptchaModel
     * rather than a StatusModel.
     */
    @FormUrlEncoded
    @POST("wechat/v2/user/resetAccountPwd")
    Observable<CaptchaModel> reset(@Field("account") String userName,
                                          @Field("pwd") String password,
                                          @Field("code") String captcha);
}
