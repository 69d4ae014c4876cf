package com.data.network.api.teachercourse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BatchPushOld {
    @FormUrlEncoded
    @POST("wechat/api/saveClassRoomPush")
    void batchPush(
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
