/*
 * Declares a Retrofit form post for a batch course save.
 */
package com.data.network.api.teachercourse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 录入新课表
 */
interface SaveCourseSchedule {

    /**
     * Expects the courses already serialised into one JSON string; the reply is not wrapped in
     * Model.
     */
    @FormUrlEncoded
    @POST("wechat/api/saveBatchClassCourse")
    fun save(@Field("classCoursesJson")json: String):
            Observable<SaveCourseSchduleResponse>

}
