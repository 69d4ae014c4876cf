/*
 * Retrofit form POST returning one page of log replies for a course and student.
 */
package com.data.network.api.courseLog

import com.data.network.model.Model
import com.data.network.model.courseLog.CourseLogResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CourseLogApi {

    /**
     * No parameter has a default, so every call must give pageNumber and pageSize explicitly.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/lessonScriptReplyList")
    fun logs(@Field("course") course: Int,
             @Field("student") student: Int,
             @Field("pageNumber") pageNumber: Int,
             @Field("pageSize") pageSize: Int): Observable<Model<CourseLogResponse>>
}
