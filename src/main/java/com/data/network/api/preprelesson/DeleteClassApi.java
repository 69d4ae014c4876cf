/*
 * Retrofit form POST of a class id and a status to saveClassRoom.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.CodeStatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 删除班级接口
 */

public interface DeleteClassApi {

    /**
     * Uses the same path and fields as SetClassDisplayApi; only the status string passed in sets
     * the two apart.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveClassRoom")
    Observable<CodeStatusModel> get(@Field("id") String classId,
                                    @Field("status") String status);
}
