/*
 * Declares a Retrofit form post that updates a teacher's avatar.
 */
package com.data.network.api.teacherProfile

import com.data.network.model.Model
import com.data.network.model.SaveTeacherAvatarResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TeacherProfile {
    /**
     * The Kotlin parameter url is sent as the form field avatar, and teacherId is sent as id.
     */
    @FormUrlEncoded
    @POST("wechat/v2/teacher/classTeacherHandle/updateTeacherInfo")
    fun saveTeacherAvatar(@Field("avatar")url:String,
                          @Field("id")teacherId:Int):Observable<Model<SaveTeacherAvatarResponse>>

}
