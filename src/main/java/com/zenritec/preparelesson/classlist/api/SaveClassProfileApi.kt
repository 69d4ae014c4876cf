/*
 * Retrofit form POST to the same save address as CreateClassApi. It sends an id and leaves out the
 * teacher, auditing-status and group fields, returning the same Model of SaveClassModel.
 */
package com.zenritec.preparelesson.classlist.api

import com.data.network.model.Model
import com.data.network.model.SaveClassModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SaveClassProfileApi {


    /**
     * The id field comes first among the fields, and cover through subjectId use the same keys as
     * CreateClassApi.save.
     */
    @FormUrlEncoded
    @POST
    fun save(@Url url: String,
             @Field("id") id: String,
             @Field("cover") cover: String,//教室的封面图
             @Field("className") className: String,     //教室的名字
             @Field("summary") summary: String,    //教室的简介
             @Field("labels") labels: String,      //班级标签
             @Field("categoryId") categoryId: String, //教室的分类ID
             @Field("classroomType") classroomType: Int,//教室的类型
             @Field("bVisible") bVisible: Int,
             @Field("aliveForm") aliveForm: Int, //直播的方式
             @Field("subjectId") subjectId: Int): Observable<Model<SaveClassModel>>

    companion object {
        // A full address meant for the @Url parameter.
        val url = "https://api.example/wechat/v2/lesson/saveClassRoom"
    }
}
