/*
 * Retrofit service that posts nine form fields describing a classroom push and yields a raw Model.
 */
package com.data.network.api.teachercourse;

import com.data.network.model.Model;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BatchPushOld {
    /**
     * Only classRoomId is an int; the other eight values, including the plural-named epalIds and
     * classIds, go out as single strings, so any list has to be packed into one string before the
     * call.
     */
    @FormUrlEncoded
    @POST("wechat/api/saveClassRoomPush")
    Observable<Model> batchPush(
            @Field("classRoomId") int classRoomId,
            @Field("classRoomScript") String classRoomScript,
            @Field("cmdDoStatus") String cmdDoStatus,
            @Field("epalId") String epalId,
            @Field("groupId") String groupId,
            @Field("epalIds") String epalIds,
            @Field("fileType") String fileType,
            @Field("classIds") String classIds,
            @Field("appAccount") String appAccount
    );

}
