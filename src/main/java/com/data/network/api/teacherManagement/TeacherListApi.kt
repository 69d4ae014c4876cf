/*
 * Declares a Retrofit form post that pages through the teachers assigned to a class.
 */
package com.data.network.api.teacherManagement

import com.data.network.model.Model
import com.data.network.model.TeacherEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TeacherListApi {

    /**
     * Unlike the lesson pack lists, page number and size have no defaults and must be passed.
     */
    @FormUrlEncoded
    @POST("wechat/v2/teacher/classGradesHandle/getTeacherListByGrades")
    fun teacherList(@Field("classGradesId")classGradesId:Int,
                    @Field("pageNumber")pageNumber:Int,
                    @Field("pageSize")pageSize:Int):
            Observable<Model<List<TeacherEntity>>>


}
