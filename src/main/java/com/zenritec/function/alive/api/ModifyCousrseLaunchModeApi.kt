/*
 * Declares two Retrofit form posts with the same studentId and gradeId fields: one sets a grade as
 * important and the other cancels it. Each emits a ResultModel whose payload is left untyped as
 * Any.
 */
package com.zenritec.function.alive.api

import com.zenritec.function.base.ResultModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ModifyCousrseLaunchModeApi {

    @FormUrlEncoded
    @POST("wechat/v2/student/grade/setImportantGrade")
    fun set(
            @Field("studentId") studentId: Int,
            @Field("gradeId") gradeId: Int
    ): Observable<ResultModel<Any>>

    @FormUrlEncoded
    @POST("wechat/v2/student/grade/cancelImportantGrade")
    fun remove(
            @Field("studentId") studentId: Int,
            @Field("gradeId") gradeId: Int
    ): Observable<ResultModel<Any>>
}
