/*
 * Retrofit form POST for a paged class room list of a parent account.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取父账号班级列表
 */

public interface ParentClassListApi {

    /**
     * Keyed by accountId, with new as an int, and with no name filter, unlike
     * GetParentClassListByNameApi.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomList")
    Observable<ClassListModel> get(@Field("new") int position,
                                   @Field("accountId") String accountId,
                                   @Field("pageNumber") int pageNumber,
                                   @Field("pageSize") int pageSize);
}
