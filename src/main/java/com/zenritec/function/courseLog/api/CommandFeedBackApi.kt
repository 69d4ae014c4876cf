/*
 * Retrofit service that posts a form-encoded timesn field to a URL the caller supplies, and emits
 * a ResultModel wrapping a list of CommandFeedBackEntity.
 */
package com.zenritec.function.courseLog.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.courseLog.entity.CommandFeedBackEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface CommandFeedBackApi {
    companion object

    @FormUrlEncoded
    @POST
    operator fun get(@Url url:String,@Field("timesn") timesn:String): Observable<ResultModel<List<CommandFeedBackEntity>>>
}
