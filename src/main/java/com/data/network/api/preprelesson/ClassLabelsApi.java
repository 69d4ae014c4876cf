/*
 * Retrofit form POST for one page of class room labels.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassLabelsModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取班级标签接口
 */

public interface ClassLabelsApi {

    /**
     * Both paging values are ints, so they are always sent; pageCount goes under key pageSize.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomLabels")
    Observable<ClassLabelsModel> get(@Field("pageNumber") int pageNumber,
                                      @Field("pageSize") int pageCount);
}
