/*
 * Retrofit interface that posts a form with id and sort, either to lesson/updateLiveScript through
 * get or to a url given by the caller through test; each returns an Observable of ResultModel.
 */
package com.zenritec.chatui.activity;

import com.zenritec.function.base.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PrepareLessonCMDStatusApi {

    @FormUrlEncoded
    @POST("lesson/updateLiveScript")
    Observable<ResultModel> get(@Field("id")int id, @Field("sort") int sort);

    @FormUrlEncoded
    @POST
    Observable<ResultModel> test(@Url String url, @Field("id")int id,@Field("sort")int sort);
}
