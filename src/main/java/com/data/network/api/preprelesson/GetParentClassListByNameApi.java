/*
 * Retrofit form POST for a paged, name-filtered class room list keyed by account.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 根据班级名获取班级列表接口--家长
 */

public interface GetParentClassListByNameApi {

    /**
     * Sends accountId where the teacher variant sends classTeacherId; new stays an int.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomList")
    Observable<ClassListModel> get(@Field("new") int position,
                                   @Field("name") String name,
                                   @Field("accountId") String accountId,
                                   @Field("pageNumber") int pageNumber,
                                   @Field("pageSize") int pageSize);
}
