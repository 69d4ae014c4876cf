/*
 * Retrofit form POST returning the comments on one class course for one student.
 */
package com.data.network.api.courseComment

import com.data.network.model.courseComment.CourseCommentResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The defaults of page 1 and pageSize 10000 ask for up to 10000 comments in one call, so callers
 * usually pass only the two ids.
 */
interface CourseCommentApi {

    /**
     * 获取课程评价
     */
    @FormUrlEncoded
    @POST("wechat/api/getClassCourseComment")
    fun get(@Field("classCourseId") classCourseId: Int,
            @Field("studentId") studentId: Int,
            @Field("page") page: Int = 1,
            @Field("pageSize") pageSize: Int = 10000): Observable<CourseCommentResponse>

}
