/*
 * Retrofit form-POST calls that save a robot's feature settings, returning a DataModel. The
 * deprecated get posts to a fixed path with four setting fields.
 */
package com.zenritec.function.robot.api;

import com.data.network.model.DataModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SaveRobotFuncSetsApi {
    /**
     * 设置系统
     * @param epalId 设备id
     */

    @Deprecated
    @FormUrlEncoded
    @POST("wechat/app/saveEpalSystem")
    Observable<DataModel> get(
            @Field("epalId") String epalId,
            @Field("recommendnew") String recommend,
            @Field("schedule") String schedule,
            @Field("testing") String testing,
            @Field("distinguish") String distinguish
    );


    /**
     * Adds the quiet flag as an int and the silent period as a string, and takes its URL per call.
     */
    @FormUrlEncoded
    @POST
    Observable<DataModel> save(
            @Url String url,
            @Field("epalId") String epalId,
            @Field("recommendnew") String recommend,
            @Field("schedule") String schedule,
            @Field("testing") String testing,
            @Field("distinguish") String distinguish,
            @Field("bQuiet") int silentStatus,
            @Field("period") String silentPeriod
    );


}
