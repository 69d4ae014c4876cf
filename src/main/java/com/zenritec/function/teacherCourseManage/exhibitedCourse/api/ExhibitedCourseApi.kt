/*
 * Declares one Retrofit GET call that fetches course categories as an RxJava Observable wrapped in
 * ResultModel.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.teacherCourseManage.exhibitedCourse.entity.ExhibitedResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface ExhibitedCourseApi {
    @GET
    fun courseList(@Url url: String = ExhibitedCourseApi.url): Observable<ResultModel<List<ExhibitedResponse>>>

    companion object {
        // The address is absolute and passed through @Url, so it overrides any Retrofit base URL.
        val url = "https://service.example/wechat/v2/lesson/classRooms"
    }
}
