/*
 * Declares two Retrofit form posts, one saving a manual score with an audio string for an id and
 * one requesting automatic evaluation for students of a course, teacher and grade, both emitting a
 * result wrapper with untyped data.
 */
package com.zenritec.function.courseLearningLogRating.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Func:使用AI评语
 */
interface LearningRecordCommentApi {

    companion object {
        /**
         * Default endpoint used by commentManually when no url is passed.
         */
        val commentManuallyUrl = "https://api.example/wechat/v2/lesson/saveCourseScore"

        /**
         * Default endpoint used by commentAutomatically; the property keeps its spelling as
         * written.
         */
        val commentAutomatacallyUrl = "https://api.example/wechat/v2/lesson/autoEvaluationTemp"
    }

    @FormUrlEncoded
    @POST
    fun commentManually(
            @Url url: String = commentManuallyUrl,
            @Field("id") id: String,
            @Field("score") score: Int,
            @Field("audio") audio: String
    ): Observable<ResultModel<Any>>

    /**
     * sids travels as one form string, while course, teacherId and grade are sent as integers.
     */
    @FormUrlEncoded
    @POST
    fun commentAutomatically(
            @Url url: String = commentAutomatacallyUrl,
            @Field("sids") sids: String,
            @Field("course") course: Int,
            @Field("teacherId") teacherId: Int,
            @Field("grade") grade: Int
    ): Observable<ResultModel<Any>>
}
