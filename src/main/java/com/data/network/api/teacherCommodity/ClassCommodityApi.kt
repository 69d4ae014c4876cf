/*
 * Declares a Retrofit form post that lists a teacher's class products.
 */
package com.data.network.api.teacherCommodity

import com.data.network.model.ClassCommodityResponse
import com.data.network.model.Model

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 获取班级商品,老师列表
 */
interface ClassCommodityApi {

    /**
     * Paging defaults to page 1 with a size of 10000, so a call without paging asks for up to
     * 10000 items at once.
     */
    @FormUrlEncoded
    @POST("wechat/ajax/lessonPack/gradeProductList")
    fun list(@Field("teacherId")teacherId:Int,
             @Field("pageNumber")pageNumber: Int=1,
             @Field("pageSize")pageSize:Int=10000):
            Observable<Model<ClassCommodityResponse>>

}
