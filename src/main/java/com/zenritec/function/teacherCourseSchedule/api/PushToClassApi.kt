/*
 * Retrofit form POST that saves a class room script push for a batch of classes, returning
 * SaveClassRoomScriptResponse with no ResultModel wrapper.
 */
package com.zenritec.function.teacherCourseSchedule.api

import com.zenritec.function.teacherCourseSchedule.entity.SaveClassRoomScriptResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PushToClassApi {
    /**
     * Only classRoomId, classRoomScript and classIds must be given, while type defaults to
     * classBatch and cmdDoStatus to 0; with no leading slash, the path is appended to the base
     * url's path.
     */
    @POST("wechat/api/saveClassRoomPush")
    @FormUrlEncoded
    fun push(
        @Field("classRoomId") classRoomId: Int,
        @Field("classRoomScript") classRoomScript: String,
        @Field("cmdDoStatus") cmdDoStatus: String = "0",
        @Field("epalId") epalId: String = "",
        @Field("groupId") groupId: String = "",
        @Field("epalIds") epalIds: String = "",
        @Field("type") type: String = "classBatch",
        @Field("classIds") classIds: String,
        @Field("appAccount") appAccount: String = ""
    ): Observable<SaveClassRoomScriptResponse>
}
