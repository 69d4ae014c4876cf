/*
 * Retrofit service that posts a mobile number as a URL query parameter and yields a CodeModel
 * carrying a code string.
 */
package com.data.network.api.register;

import com.data.network.model.CodeModel;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description:<br>
 *     语音验证码
 */
public interface CallVerifyCodeApi {

    @POST("wechat/member/addVoiceCode")
    Observable<CodeModel> request(@Query("mobile") String mobile);

}
