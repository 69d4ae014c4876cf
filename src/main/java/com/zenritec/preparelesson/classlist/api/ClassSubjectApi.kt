/*
 * Retrofit GET that fetches the subject list wrapped in a ResultModel. The companion holds a full
 * address for the @Url parameter, which replaces Retrofit's base URL.
 */
package com.zenritec.preparelesson.classlist.api

import com.zenritec.function.base.ResultModel
import com.zenritec.preparelesson.classlist.entity.ClassSubjectEntity

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface ClassSubjectApi {

    @GET
    fun subjects(@Url url: String): Observable<ResultModel<List<ClassSubjectEntity>>>

    companion object {
        val url = "https://api.example/wechat/v2/lesson/subject"
    }
}
