/*
 * Retrofit form POST to saveClassRoom that sends an existing class id with edited details.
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

public interface SaveClassInfoApi {

    /**
     * Sends the class id alongside cover, className, summary, labels and categoryId. The field set
     * matches SaveParentClassInfoApi, whereas the create calls send no id.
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
