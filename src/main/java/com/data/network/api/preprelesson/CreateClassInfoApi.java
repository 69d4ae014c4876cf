/*
 * Retrofit form POST to saveClassRoom that creates a class room from teacher-side fields.
 * SaveClassInfoApi, DeleteClassApi and SetClassDisplayApi post to the same path but send different
 * sets of fields.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 创建班级接口，保存班级信息接口
 */

public interface CreateClassInfoApi {

    /**
     * No id field is sent; accoutId goes under teacherId, typeId under categoryId, and status
     * under auditingStatus.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveClassRoom")
    Observable<Model<SaveClassModel>> get(@Field("cover") String img,
                                           @Field("className") String className,
                                           @Field("summary") String des,
                                           @Field("labels") String label,
                                           @Field("teacherId") String accoutId,
                                           @Field("teacherName") String teacherName,
                                           @Field("auditingStatus") String status,
                                           @Field("groupId") String groupId,
                                           @Field("categoryId") String typeId);
}
