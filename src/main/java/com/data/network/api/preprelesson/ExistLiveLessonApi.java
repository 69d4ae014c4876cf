/*
 * Retrofit form POSTs that close a live room by its numeric id.
 */
package com.data.network.api.preprelesson;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 注销直播间
 */

public interface ExistLiveLessonApi {

    /**
     * The path is resolved against the Retrofit base URL.
     */
    @FormUrlEncoded
    @POST("live/closeLive")
    Observable<ResultModel> get(@Field("id") int id);

    /**
     * Sends the same id field, but the caller gives the full URL.
     */
    @FormUrlEncoded
    @POST
    Observable<ResultModel> test(@Url String baseUrl,@Field("id") int id);
}
