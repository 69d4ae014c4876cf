/*
 * Declares two Retrofit form posts for class pricing; each Observable yields a Model with no
 * payload.
 */
package com.data.network.api.teacherCommodity

import com.data.network.model.Model

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 *
 * 修改提交课时包
 *
 */

interface ApplyClassForAudit {

    /**
     * Sends the class id and the price as text for audit.
     */
    @FormUrlEncoded
    @POST("wechat/v2/teacher/classGradesHandle/applyAuditing")
    fun submit(@Field("classGradesId")classGradesId:Int,
               @Field("price")price:String):
            Observable<Model<Void>>

    /**
     * Saves a price against an existing product id and its grade id.
     */
    @FormUrlEncoded
    @POST("wechat/ajax/lessonPack/saveGradesProduct")
    fun modify(@Field("productId")productId:Int,
               @Field("gradeId")gradeId:Int,
               @Field("price")price:String):
            Observable<Model<Void>>

}
