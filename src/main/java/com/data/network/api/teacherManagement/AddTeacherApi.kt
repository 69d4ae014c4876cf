/*
 * Declares a Retrofit form post that adds a teacher to a class.
 */
package com.data.network.api.teacherManagement

import com.data.network.model.Model

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AddTeacherApi {

    /**
     * Both ids are required, and the Model carries no payload.
     */
    @FormUrlEncoded
    @POST("wechat/v2/teacher/classGradesHandle/addTeacherToClassGrades")
    fun add(@Field("classGradesId")classGradesId:Int,
               @Field("teacherId")teacherId:Int):
            Observable<Model<Void>>


}
