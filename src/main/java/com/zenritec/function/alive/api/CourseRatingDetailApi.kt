/*
 * Declares a Retrofit endpoint that form-posts an id and a course number. It returns the rating as
 * a ResultModel through an RxJava Observable.
 */
package com.zenritec.function.alive.api

import com.zenritec.function.alive.entity.CourseRatingEntity
import com.zenritec.function.base.ResultModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface CourseRatingDetailApi {

    @FormUrlEncoded
    @POST
    fun get(
            @Url url: String = CourseRatingDetailApi.url,
            @Field("id") id: Int,
            @Field("course") course: Int
    ): Observable<ResultModel<CourseRatingEntity>>

    companion object {
        val url = "https://wechat.service.example/wechat/v2/lesson/getEvaluation"
    }
}
