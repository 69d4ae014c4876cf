/*
 * Retrofit GET endpoint returning the showcase course list inside the shared Model envelope.
 */
package com.data.network.api

import com.data.network.model.ExhibitedResponse
import com.data.network.model.Model
import io.reactivex.Observable
import retrofit2.http.GET

interface ExhibitedCourseApi {

    /**
     * 获取展播课程列表
     */
    @GET("wechat/v2/lesson/classIndex")
    fun courseList(): Observable<Model<ExhibitedResponse>>

}
