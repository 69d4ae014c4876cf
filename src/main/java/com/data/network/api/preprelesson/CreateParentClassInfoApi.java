/*
 * Retrofit form POST to saveClassRoom that creates a class room with a member account attached.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 创建班级接口
 */

public interface CreateParentClassInfoApi {

    /**
     * Unlike CreateClassInfoApi, it sends status instead of auditingStatus and omits labels and
     * teacherName. accoutId goes under memberAccountId, while teacherId is sent as given.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveClassRoom")
    Observable<Model<SaveClassModel>> get(@Field("cover") String img,
                                           @Field("className") String className,
                                           @Field("summary") String des,
                                           @Field("teacherId") String teacherId,
                                           @Field("status") String status,
                                           @Field("groupId") String groupId,
                                           @Field("categoryId") String typeId,
                                           @Field("memberAccountId") String accoutId);
}
