/*
 * Declares a Retrofit service that posts a single id and emits a result wrapper holding the
 * learning-record list for that id.
 */
package com.zenritec.function.courseLearningLogRating.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.courseLearningLogRating.entity.LearningRecordEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Func:获取学生评论通用接口
 */
interface LearningRecordApi {

    companion object {
        /**
         * Serves as the default for the url parameter of records, and being public it can also be
         * read directly.
         */
        val url = "https://api.example/wechat/v2/lesson/getCourseScore"
    }

    @FormUrlEncoded
    @POST
    fun records(
            @Url url: String = LearningRecordApi.url,
            @Field("id") id: Int
    ): Observable<ResultModel<List<LearningRecordEntity>>>
}
