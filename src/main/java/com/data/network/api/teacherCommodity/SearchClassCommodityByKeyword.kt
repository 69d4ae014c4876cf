/*
 * Declares a keyword search over a teacher's class products.
 */
package com.data.network.api.teacherCommodity

import com.data.network.model.ClassCommodityResponse
import com.data.network.model.Model

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchClassCommodityByKeyword {

    /**
     * Posts to the same endpoint as ClassCommodityApi.list, adding keyWord; paging defaults to
     * page 1 of up to 10000 items.
     */
    @FormUrlEncoded
    @POST("wechat/ajax/lessonPack/gradeProductList")
    fun search(@Field("teacherId")teacherId:Int,
               @Field("keyWord")keyWord:String,
               @Field("pageNumber")pageNumber: Int=1,
               @Field("pageSize")pageSize:Int=10000):Observable<Model<ClassCommodityResponse>>

}
