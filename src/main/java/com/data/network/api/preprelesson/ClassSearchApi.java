/*
 * Retrofit form POST for a paged fuzzy class search on classIndexSearch.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassSearchModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 根据条件模糊查询接口
 */

public interface ClassSearchApi {

    /**
     * Combines a keyword, label ids and a category; position is sent as categoryId, and null
     * strings are dropped from the body.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/classIndexSearch")
    Observable<ClassSearchModel> get(@Field("search") String keywords,
                                     @Field("labelIds") String labelIds,
                                     @Field("categoryId") int position,
                                     @Field("pageNumber") int pageNumber,
                                     @Field("pageSize") int pageSize);
}
