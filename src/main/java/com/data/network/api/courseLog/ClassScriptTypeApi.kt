/*
 * Retrofit GET endpoint returning the list of course log types inside the shared Model envelope.
 */
package com.data.network.api.courseLog

import com.data.network.model.ClassScriptTypeResponse
import com.data.network.model.Model
import io.reactivex.Observable
import retrofit2.http.GET

interface ClassScriptTypeApi {
    
    /**
     * 获取课程日志类型列表
     */
    @GET("wechat/v2/lesson/findClassScriptGroupList")
    fun get() : Observable<Model<List<ClassScriptTypeResponse>>>
}
