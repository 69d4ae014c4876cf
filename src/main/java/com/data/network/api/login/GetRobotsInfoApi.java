/*
 * Retrofit form POST that fetches the device bind list for one user.
 */
package com.data.network.api.login;

import com.data.network.model.RobotsInfoModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 绑定子帐号网络接口
 */

public interface GetRobotsInfoApi {

    /**
     * userId is sent as the single form field.
     */
    @FormUrlEncoded
    @POST("wechat/api/searchDevicebBindList")
    Observable<RobotsInfoModel> request(@Field("userId") String userId);
}
