/*
 * Declares a Retrofit service that posts a teacher's reply comment as a form-encoded request and
 * emits the server's result wrapper through an RxJava Observable.
 */
package com.zenritec.function.courseLearningLogRating.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Func:提交评论
 */

interface CommitCommentApi {

    companion object

    /**
     * Callers may leave out url to post to the default endpoint; the four fields go out as form
     * keys spelled exactly as annotated.
     */
    @FormUrlEncoded
    @POST
    fun commit(
            @Url url: String = "https://api.example/wechat/v2/lesson/saveReplyComment",
            @Field("scriptId") scriptId: Int,
            @Field("replyId") replyId: Int,
            @Field("teacherId") teacherId: Int,
            @Field("content") content: String
    ): Observable<ResultModel<Any>>
}
