/*
 * Retrofit endpoint that posts a keyword, teacher id and page position as form fields and returns
 * one page of goods wrapped in DataList and Model.
 */
package com.zenritec.preparelesson.main.api;

import com.data.network.model.Model;
import com.zenritec.chatui.model.PreparelessonGoods;
import com.zenritec.preparelesson.main.model.DataList;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ClassGoodsApi {
    /**
     * PrepareLessonGoodsHelper starts pageNumber at 1 and uses a pageSize of 20.
     */
    @FormUrlEncoded
    @POST("wechat/ajax/lessonPack/productList")
    Observable<Model<DataList<PreparelessonGoods>>> get(@Field("keyWord") String keyWord, @Field("teacherId") String teacherId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);
}
