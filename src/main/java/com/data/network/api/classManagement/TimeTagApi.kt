/*
 * GETs the time tag list. The default value of the @Url parameter is an absolute address, so
 * Retrofit sends the request there instead of to its base URL.
 */
package com.data.network.api.classManagement

import com.data.network.model.TimeTagResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface TimeTagApi {
    
    companion object
    
    /**
     * 获取时间标签列表
     */
    @GET
    fun get(@Url url: String = "http://source.learnapp.example/wechat/wechatImages/fandoures/initTimeTag") : Observable<TimeTagResponse>
}
