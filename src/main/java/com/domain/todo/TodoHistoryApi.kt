/*
 * Declares two Retrofit methods that post the same form fields to the same play-history endpoint.
 * One is asynchronous and the other blocking.
 */
package com.domain.todo

import com.data.network.model.TodoHistoryResponse

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TodoHistoryApi {
    /**
     * Returns an Observable for reactive callers.
     */
    @FormUrlEncoded
    @POST("wechat/v2/sourcePush/getPlayHistoryList")
    fun searchByByDate(@Field("epalId") epalId:String, @Field("studentId") studentId:Int, @Field("date") date:String): Observable<TodoHistoryResponse>

    /**
     * Returns a Call so the caller can execute it synchronously or enqueue it. It is otherwise
     * identical to the method above.
     */
    @FormUrlEncoded
    @POST("wechat/v2/sourcePush/getPlayHistoryList")
    fun searchByByDateSync(@Field("epalId") epalId:String, @Field("studentId") studentId:Int, @Field("date") date:String):Call<TodoHistoryResponse>
}
