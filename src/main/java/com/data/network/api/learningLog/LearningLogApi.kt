/*
 * Fetches a student's completed scripts for a class room in a single form POST.
 */
package com.data.network.api.learningLog

import com.data.network.model.LearningLogResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LearningLogApi {
    @FormUrlEncoded
    @POST("wechat/api/findClassRoomDoneScript")
    fun get(@Field("classRoomId") classRoomId: Int, @Field("studentId") studentId: Int, @Field("epalId") epalId: String = "",
            @Field("classGradeId") classGradeId: Int, @Field("page") page: Int = 1,
            @Field("pageSize") pageSize: Int = 10000): Observable<LearningLogResponse>
}
