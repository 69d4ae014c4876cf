/*
 * Retrofit service that posts an action and a gradesId as form fields to a device command endpoint
 * and yields a raw Model.
 */
package com.data.network.api.teachercourse;

import com.data.network.model.Model;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BatchPushNew {
    @FormUrlEncoded
    @POST("wechat/v2/device/deviceHandle/sendCMDMessage")
    Observable<Model> batchPush(
            @Field("action") String action,
            @Field("gradesId") String gradesId
    );
}
