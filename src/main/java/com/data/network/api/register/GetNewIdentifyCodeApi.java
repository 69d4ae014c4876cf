/*
 * Retrofit service that posts a mobile number as a form field and yields a CodeModel; the path
 * keeps its double slash as written.
 */
package com.data.network.api.register;

import com.data.network.model.CodeModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetNewIdentifyCodeApi {
    @FormUrlEncoded
    @POST("wechat//member/addCody")
    Observable<CodeModel> request(@Field("mobile") String mobile);



}
