/*
 * Declares Retrofit form posts that fetch a teacher's class list from one endpoint, with or
 * without a keyword filter.
 */
package com.data.network.api.teacherCommodity

import com.data.network.model.Model
import com.garrorex.domain.entity.classlist.ClassListResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ClassListApi {

    /**
     * Posts to the same endpoint as list, adding a keyWord field.
     */
    @FormUrlEncoded
    @POST("wechat/ajax/lessonPack/gradesList")
    fun searchByKeyword(@Field("teacherId")teacherId:Int,
                        @Field("keyWord")keyWord:String,
                        @Field("pageNumber")pageNumber: Int=1,
                        @Field("pageSize")pageSize:Int=10000):
            Observable<Model<ClassListResponse>>



    /**
     * Sends no keyWord field; page 1 and size 10000 are sent unless the caller overrides them.
     */
    @FormUrlEncoded
    @POST("wechat/ajax/lessonPack/gradesList")
    fun list(@Field("teacherId")teacherId:Int,
             @Field("pageNumber")pageNumber: Int=1,
             @Field("pageSize")pageSize:Int=10000):
            Observable<Model<ClassListResponse>>


}
