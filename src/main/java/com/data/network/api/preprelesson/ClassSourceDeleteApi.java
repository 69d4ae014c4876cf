/*
 * Retrofit form POST that removes the link between a class room and an audio item.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.CodeStatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 移除班级与音频之间的关联关系
 */

public interface ClassSourceDeleteApi {

    /**
     * materialFileId is an int and is always sent, unlike the two string ids.
     */
    @FormUrlEncoded
    @POST("wechat/v2/audio/removeRelation")
    Observable<CodeStatusModel> get(@Field("classRoomId") String classId,
                                    @Field("audioId") String audioId,
                                    @Field("materialFileId") int materialFileId);
}
