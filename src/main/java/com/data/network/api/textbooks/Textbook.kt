/*
 * Declares a Retrofit form post that searches textbooks by name and label, page by page.
 */
package com.data.network.api.textbooks

import com.data.network.model.TextBookResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Textbook {

    /**
     * Returns a Call rather than an Observable, so it must be executed or enqueued.
     */
    @FormUrlEncoded
    @POST("wechat/bookApi/seaechMall")
    fun search(@Field("name")search: String,
               @Field("labelId")labelId: String,
               @Field("page")page:Int,
               @Field("rowsPerPage")rowsPerPage:Int):
           Call<TextBookResponse>
}
