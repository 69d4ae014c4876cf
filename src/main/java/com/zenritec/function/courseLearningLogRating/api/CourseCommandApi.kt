/*
 * Declares a Retrofit service that posts a script, course and grade id and emits a result wrapper
 * around the list of classroom feedback entries for them.
 */
package com.zenritec.function.courseLearningLogRating.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.courseLearningLogRating.entity.CourseCommandFeedBackEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Func:课堂回复
 */

interface CourseCommandApi {

    companion object

    /**
     * The form keys here are all lowercase ("scriptid", "courseid", "gradeid"), so parameter
     * renames must keep these strings untouched.
     */
    @FormUrlEncoded
    @POST
    fun get(
        @Url url: String = "https://api.example/wechat/v2/lesson/lessonScriptComment",
        @Field("scriptid") scriptid: Int,
        @Field("courseid") courseid: Int,
        @Field("gradeid") gradeid: Int
    ): Observable<ResultModel<List<CourseCommandFeedBackEntity>>>
}
