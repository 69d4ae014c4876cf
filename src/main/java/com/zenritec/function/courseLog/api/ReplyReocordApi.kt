/*
 * Retrofit service that posts the student and course ids as form fields to a fixed lesson-reply
 * path and emits the parsed ReplyRecordResponse.
 */
package com.zenritec.function.courseLog.api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//反馈记录
interface ReplyReocordApi {
    @POST("wechat/v2/lesson/lessonReply")
    @FormUrlEncoded
    operator fun get(@Field("student") student:Int, @Field("course") course:Int): Observable<ReplyRecordResponse>
}
