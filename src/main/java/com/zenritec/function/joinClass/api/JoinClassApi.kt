/*
 * Declares two Retrofit form-encoded POST calls that add a student to a class, one by numeric
 * class id and one by class code, each returning an RxJava Observable.
 */
package com.zenritec.function.joinClass.api

import com.zenritec.function.base.ResultModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface JoinClassApi {
    @FormUrlEncoded
    @POST("wechat/api/saveStudentToGrades")
    fun joinClassViaClassId(
        @Field("studentIds") studentIds: Int,
        @Field("classGradesId") classGradesId: Int
    ): Observable<Any>

    /**
     * Unlike the id call, this one's response is parsed into ResultModel.
     */
    @FormUrlEncoded
    @POST("wechat/api/addStd2Class")
    fun joinClassViaClassCode(
        @Field("sid") studentId: Int,
        @Field("code") classCode: String
    ): Observable<ResultModel<Any>>
}
