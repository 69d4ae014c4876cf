/*
 * Declares a Retrofit form post that looks up one teacher by mobile number.
 */
package com.data.network.api.teacherManagement

import com.data.network.model.Model
import com.data.network.model.TeacherEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchTeacherApi {

    /**
     * The mobile string is sent as given, with no format check here.
     */
    @FormUrlEncoded
    @POST("wechat/v2/teacher/classTeacherHandle/searchClassTeacherByMobile")
    fun search(@Field("mobile")mobile:String):Observable<Model<TeacherEntity>>

}
