/*
 * Retrofit endpoint whose Observable emits the course index wrapped in QualityCourseData.
 */
package com.zenritec.function.qualityCourse.api

import com.zenritec.function.qualityCourse.entity.QualityCourseData

import io.reactivex.Observable

import retrofit2.http.GET

interface QualityCourseApi {

    @GET("wechat/api/curriculumIndex")
    fun get(): Observable<QualityCourseData>
}
