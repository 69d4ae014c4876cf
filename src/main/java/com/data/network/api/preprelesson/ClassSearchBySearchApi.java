/*
 * Retrofit form POST to classIndexSearch that filters only by a typed keyword.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassSearchModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 根据条件搜索班级-输入框
 */

public interface ClassSearchBySearchApi {

    /**
     * Sends paging plus search; labelIds and categoryId are not part of this request.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/classIndexSearch")
    Observable<ClassSearchModel> get(@Field("pageNumber") int pageNum,
                                     @Field("pageSize") int pageSize,
                                     @Field("search") String keyword);
}
