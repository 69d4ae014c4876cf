/*
 * Retrofit form POST to getClassRoomList that sends only a page size.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取班期列表接口
 */

public interface LiveUpdateItemApi {

    /**
     * No page number, teacher or account field is sent.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomList")
    Observable<ClassListModel> post(@Field("pageSize") int pageSize);
}
