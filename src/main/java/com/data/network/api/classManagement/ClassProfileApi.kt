/*
 * Retrofit form POST that saves a class grade record, sending each argument as one URL-encoded
 * form field.
 */
package com.data.network.api.classManagement

import com.data.network.model.classManage.SaveClassResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ClassProfileApi {

    /**
     * 编辑年级
     */
    @FormUrlEncoded
    @POST("wechat/api/saveClassGrades")
    fun save(@Field("classGradesName") name: String,
             @Field("cover") cover: String?,
             @Field("summary") summary: String,
             @Field("parentId") parentId: String?,
             @Field("sortId") sortId: String?,
             @Field("teacherId") teacherId: Int,
             @Field("gradesType") gradesType: String,
             @Field("status") status: String?,
             @Field("id") gradesId: Int?,
             @Field("classOpenDate") openDate: String?,
             @Field("joinStatus") joinStatus: String?): Observable<SaveClassResponse>
}
