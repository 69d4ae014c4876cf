/*
 * Retrofit interface that fetches trending classroom labels with GET from a URL the caller
 * supplies, and emits them wrapped in a ResultModel.
 */
package com.zenritec.preparelesson.classsearch.api

import com.zenritec.function.base.ResultModel
import com.zenritec.preparelesson.classsearch.entity.TrendingLabelEntity

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface TrendingLabelApi {
    @GET
    fun trendingLabels(@Url url: String): Observable<ResultModel<List<TrendingLabelEntity>>> //获取教室热门标签

    companion object {
        // Set once, when the companion object initializes, and begin() always returns true.
        val begin: Boolean = begin()
        fun begin(): Boolean {
            return true
        }
    }
}
