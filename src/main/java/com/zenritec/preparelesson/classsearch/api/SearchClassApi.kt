/*
 * Retrofit interface that posts a form-encoded class search to a URL given on each call and emits
 * a ClassSearchModel through an RxJava Observable.
 */
package com.zenritec.preparelesson.classsearch.api

import com.data.network.model.ClassSearchModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface SearchClassApi {

    @FormUrlEncoded
    @POST
    fun classes(@Url url:String,@Field("id") grade:Int?, @Field("name") lesson:String,@Field("page") page:Int,@Field("size") pageSize:Int):Observable<ClassSearchModel>

    companion object{
        // Default address for the url argument, because @POST here carries no path.
        val url:String = "https://service.example/wechat/v2/lesson/subjectClassRooms"
    }
}
