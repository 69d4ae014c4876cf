/*
 * Retrofit form POST to the same classIndexSearch path, filtering only by label ids.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassSearchModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 根据条件搜索班级-标签
 */

public interface ClassSearchByLabelsApi {

    /**
     * Sends paging plus labelIds; no search or categoryId field is included.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/classIndexSearch")
    Observable<ClassSearchModel> get(@Field("pageNumber") int pageNumber,
                                     @Field("pageSize") int pageSize,
                                     @Field("labelIds") String ids);
}
