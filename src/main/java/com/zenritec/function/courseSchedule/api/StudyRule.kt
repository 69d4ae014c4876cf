/*
 * Declares a Retrofit endpoint that posts a student id and paging values as form fields and emits
 * the parsed StudyRuleResponse through an RxJava Observable.
 */
package com.zenritec.function.courseSchedule.api

import com.zenritec.function.courseSchedule.entity.StudyRuleResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 学习规则
 */
interface StudyRule {

    @FormUrlEncoded
    @POST
    operator fun get(
        @Url url: String = "https://host.example/wechat/api/getStudyRule",
        @Field("studentId") studentId: Int,
        @Field("page") page: Int = 1,
        @Field("pageSize") pageSize: Int = 10000
    ): Observable<StudyRuleResponse>

    companion object {
        val begin = begin()
        private fun begin(): Boolean {
            return true
        }
    }
}
