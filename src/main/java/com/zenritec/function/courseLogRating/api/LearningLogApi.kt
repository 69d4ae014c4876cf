/*
 * Retrofit interface with two form-encoded POST queries for a class's student records: one by
 * class grade and date, one by course id. Both emit a RecordListResponse through an Observable,
 * but each wraps it in a different envelope type.
 */
package com.zenritec.function.courseLogRating.api

import com.data.network.model.Model
import com.data.network.model.commentPeriodically.RecordListResponse
import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LearningLogApi {
    @FormUrlEncoded
    @POST("wechat/api/getStudentListByClassGradesIdAndDate")
    fun fetchByDate(
        @Field("classGradesId") classGradesId: Int,
        @Field("date") date: String,
        @Field("page") page: Int = 1, @Field("pageSize") pageSize: Int = 10000
    ):
            Observable<Model<RecordListResponse>>

    /**
     * Sends no class grade id, so the course id alone selects the records. The response comes
     * wrapped in a ResultModel rather than a Model, and paging again defaults to page 1 with up to
     * 10000 items.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getStudentListByClassGradesIdAndClassCourseId")
    fun fetchByCourseId(
        @Field("courseId") courseId: Int,
        @Field("page") page: Int = 1,
        @Field("pageSize") pageSize: Int = 10000
    ): Observable<ResultModel<RecordListResponse>>
}
