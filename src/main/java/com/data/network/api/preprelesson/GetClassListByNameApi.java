/*
 * Retrofit form POST for a paged class room list filtered by name for a teacher.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 根据班级名获取班级列表接口--老师
 */

public interface GetClassListByNameApi {

    /**
     * Sends the same fields as ClassListApi.get plus name; teacherId goes under classTeacherId and
     * new is an int.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomList")
    Observable<ClassListModel> get(@Field("new") int position,
                                   @Field("name") String name,
                                   @Field("classTeacherId") String teacherId,
                                   @Field("pageNumber") int pageNumber,
                                   @Field("pageSize") int pageSize);
}
