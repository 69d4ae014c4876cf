/*
 * Retrofit endpoint that searches audio by name for a teacher and returns one page of results.
 */
package com.zenritec.preparelesson.main.api;

import com.data.network.model.Model;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.preparelesson.main.model.DataList;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ClassSourceSearchApi {
    /**
     * Fields are sent form-encoded in the POST body, and the caller picks the page with pageNumber
     * and pageSize. The reply nests the audio models inside DataList, inside the shared Model
     * wrapper.
     */
    @FormUrlEncoded
    @POST("wechat/v2/audio/search")
    Observable<Model<DataList<PreparelessonAudioInfoModel>>> get(@Field("audioName") String audioName,
                                                                 @Field("teacherId") String teacherId,
                                                                 @Field("pageNumber") int pageNumber,
                                                                 @Field("pageSize") int pageSize);
}
