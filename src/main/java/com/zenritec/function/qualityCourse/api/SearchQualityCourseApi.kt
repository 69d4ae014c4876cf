/*
 * Retrofit form POST that searches courses by name; callers giving only a name send an empty
 * labelId, page 1 and rowsPerPage 10000, asking for one large page.
 */
package com.zenritec.function.qualityCourse.api

import com.zenritec.function.qualityCourse.entity.SearchQualityCourseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchQualityCourseApi {

    @FormUrlEncoded
    @POST("wechat/api/seaechMall")
    fun search(
        @Field("name") name: String,
        @Field("labelId") labelId: String = "",
        @Field("page") page: Int = 1,
        @Field("rowsPerPage") rowsPerPage: Int = 10000
    ): Observable<SearchQualityCourseResponse>
}
