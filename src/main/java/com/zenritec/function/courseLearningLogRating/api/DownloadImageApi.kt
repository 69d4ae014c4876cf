/*
 * Declares a Retrofit GET that fetches whatever lies at a caller-supplied URL as a raw response
 * body.
 */
package com.zenritec.function.courseLearningLogRating.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface DownloadImageApi {
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>
}
