/*
 * Retrofit service that posts bucketName and fileName as form fields to one token endpoint and
 * yields a QiniuToken.
 */
package com.data.network.api.qiniu;

import com.data.network.model.QiniuToken;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:<br> 七牛上传Token
 */
public interface GetUptokenApi {
    @FormUrlEncoded
    @POST("wechat/api/getUptoken")
    Observable<QiniuToken> get(@Field("bucketName") String bucketName, @Field("fileName") String fileName);



    /**
     * Same request as get, but returned as a Call that the caller runs with execute or enqueue
     * instead of subscribing.
     */
    @FormUrlEncoded
    @POST("wechat/api/getUptoken")
    Call<QiniuToken> getTokenSync(@Field("bucketName") String bucketName, @Field("fileName") String fileName);


}
