/*
 * Retrofit service that posts a mobile number as a form field and yields a StatusModel of status
 * and message strings.
 */
package com.data.network.api.register;

import com.data.network.model.StatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetIdentifyCodeApi {
    @FormUrlEncoded
    @POST("wechat/memberApi/searchMemberByMobile")
    Observable<StatusModel> request(@Field("mobile") String mobile);



}
