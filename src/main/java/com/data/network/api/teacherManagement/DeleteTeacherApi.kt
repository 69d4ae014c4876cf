/*
 * Declares a Retrofit form post that removes a teacher from a class.
 */
package com.data.network.api.teacherManagement

import com.data.network.model.Model

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DeleteTeacherApi {

    /**
     * Both ids are sent, and the Model carries no data payload.
     */
    @FormUrlEncoded
    @POST("wechat/v2/teacher/classGradesHandle/deleteTeacherForClassGrades")
    fun delete(@Field("classGradesId")classGradesId:Int,
             @Field("teacherId")teacherId:Int):Observable<Model<Void>>

}
