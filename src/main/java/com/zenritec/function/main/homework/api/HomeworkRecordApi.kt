/*
 * Retrofit interface for a student's replies in one classroom: fetch them as a
 * HomeworkRecordEntity list, clear them all by student and classroom, or delete one by id. The get
 * call sends the field names student/classroom, while clear sends studentId/classroomId.
 */
package com.zenritec.function.main.homework.api

import com.zenritec.function.base.ResultModel
import com.zenritec.function.main.entity.HomeworkRecordEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeworkRecordApi {
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomReply")
    fun get(@Field("student") studentId: Int, @Field("classroom") classroomId: Int): Observable<ResultModel<List<HomeworkRecordEntity>>>

    @FormUrlEncoded
    @POST("wechat/v2/lesson/emptyClassRoomReply")
    fun clear(@Field("studentId") studentId: Int, @Field("classroomId") classroomId: Int): Observable<ResultModel<Any>>

    @FormUrlEncoded
    @POST("wechat/v2/lesson/deleteClassRoomReply")
    fun delete(@Field("id") id: Int): Observable<ResultModel<Any>>
}
