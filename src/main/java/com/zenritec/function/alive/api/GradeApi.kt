/*
 * Declares two Retrofit form posts as RxJava Observables: a student's grade list, and the detail
 * of one grade fetched from an absolute default address.
 */
package com.zenritec.function.alive.api

import com.zenritec.function.alive.entity.GradeDetailResponse
import com.zenritec.function.alive.entity.GradeListResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface GradeApi {

    @FormUrlEncoded
    @POST("wechat/api/getSignOutClassGradesListBystudentId")
    fun gradeList(@Field("studentId") studentId: Int): Observable<GradeListResponse>

    /**
     * forward and backward default to -1, and type defaults to "1-2". Since date follows them
     * without a default, a caller who skips those arguments must pass date by name.
     */
    @FormUrlEncoded
    @POST
    fun gradeDetail(
            @Url url: String = GradeApi.url,
            @Field("stdId") stdId: Int,
            @Field("classGradesId") classGradesId: Int,
            @Field("forward") forward: Int = -1,
            @Field("backward") backward: Int = -1,
            @Field("type") type: String = "1-2",
            @Field("date") date: String
    ): Observable<GradeDetailResponse>

    companion object {
        val url = "https://wechat.service.example/wechat/v2/icourse/getStdSchedule2"
    }

}
