/*
 * Retrofit form-POST calls that fetch a robot's feature settings by epalId. The deprecated get
 * uses a fixed relative path, while featureList takes the full URL at call time.
 */
package com.zenritec.function.robot.api;

import com.data.network.model.Model;
import com.zenritec.function.robot.model.RobotFuncSetModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GetRobotFuncSetsApi {

    @Deprecated
    @FormUrlEncoded
    @POST("wechat/app/getEpalSystem")
    Observable<Model<RobotFuncSetModel>> get(@Field("epalId") String epalId);


    @FormUrlEncoded
    @POST
    Observable<Model<RobotFuncSetModel>> featureList(@Url String url, @Field("epalId") String epalId);
}
