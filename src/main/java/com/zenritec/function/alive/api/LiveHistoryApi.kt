/*
 * Declares a Retrofit form post that sends one id to an absolute default address. It emits a
 * ResultModel holding a list of live course history entries.
 */
package com.zenritec.function.alive.api

import com.zenritec.function.alive.entity.LiveCourseHistoryEntity
import com.zenritec.function.base.ResultModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface LiveHistoryApi {

    @FormUrlEncoded
    @POST
    fun get(
            @Url url: String = LiveHistoryApi.url,
            @Field("id") id: Int
    ): Observable<ResultModel<List<LiveCourseHistoryEntity>>>

    companion object {
        val url = "https://wechat.service.example/wechat/v2/lesson/gradeLive"
    }
}
