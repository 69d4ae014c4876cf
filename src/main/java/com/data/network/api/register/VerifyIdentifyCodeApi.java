/*
 * Retrofit service that posts a mobile number as a form field and yields a VerifyIdentifyCodeModel
 * whose data holds a code string.
 */
package com.data.network.api.register;

import com.data.network.model.VerifyIdentifyCodeModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VerifyIdentifyCodeApi {
    @FormUrlEncoded
    @POST("wechat/member/getCody")
    Observable<VerifyIdentifyCodeModel> request(@Field("mobile") String mobile);
}
