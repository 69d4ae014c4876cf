/*
 * Retrofit form POST to saveClassRoom that sets whether a class is public.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.CodeStatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 是否公开该班级接口
 */

public interface SetClassDisplayApi {

    /**
     * Sends only id and status, the same shape as DeleteClassApi.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveClassRoom")
    Observable<CodeStatusModel> get(@Field("id") String classId,
                                    @Field("status") String status);
}
