/*
 * Retrofit form POST that shares a teacher quote for a class, with the URL passed in by the
 * caller.
 */
package com.data.network.api.preprelesson;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 分享班级老师报价接口
 */

public interface ClassQuoteApi {

    /**
     * enquiryId is sent under key teacherId, and classId under classRoomId.
     */
    @FormUrlEncoded
    @POST
    Observable<ResultModel<Object>> get(@Url String baseUrl,
                                         @Field("teacherName") String teacherName,
                                         @Field("classRoomId") String classId,
                                         @Field("teacherId") String enquiryId);
}
