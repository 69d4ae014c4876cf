/*
 * Two form-encoded Retrofit POSTs that each return only a CodeStatusModel status.
 */
package com.zenritec.preparelesson.main.api;

import com.data.network.model.CodeStatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ClassSourceAddApi {
    /**
     * The whole resource description travels in the single "data" field.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/addLessonResource")
    Observable<CodeStatusModel> attachSource(@Field("data") String data);

    /**
     * Relates the given audio ids to a classroom on behalf of a teacher.
     */
    @FormUrlEncoded
    @POST("wechat/v2/audio/addRelation")
    Observable<CodeStatusModel> get(@Field("classRoomId") String classRoomId, @Field("audioIds") String audioIds, @Field("teacherId") String teacherId);
}
