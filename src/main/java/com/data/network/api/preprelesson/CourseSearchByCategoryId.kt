/*
 * Pages through the class room list of one category, with the new flag sent as an Int.
 */
package com.data.network.api.preprelesson

import com.data.network.model.ClassListModel
import com.data.network.model.Model
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CourseSearchByCategoryId {


    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomList")
    fun get(@Field("new") isNew: Int, @Field("categoryId") categoryId: Int, @Field("pageNumber") pageNumber: Int, @Field("pageSize") pageSize: Int): Observable<Model<ClassListModel.Data>>
}
