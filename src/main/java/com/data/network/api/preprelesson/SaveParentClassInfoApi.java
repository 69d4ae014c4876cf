/*
 * Retrofit form POST to saveClassRoom carrying a class id and its edited details.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 保存班级信息接口
 */

public interface SaveParentClassInfoApi {

    /**
     * Uses the same path and field keys as SaveClassInfoApi; null string arguments are dropped
     * from the form, so only the values given are posted.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveClassRoom")
    Observable<Model<SaveClassModel>> get(@Field("id") String classId,
                                           @Field("cover") String img,
                                           @Field("className") String className,
                                           @Field("summary") String des,
                                           @Field("labels") String label,
                                           @Field("categoryId") String category);
}
