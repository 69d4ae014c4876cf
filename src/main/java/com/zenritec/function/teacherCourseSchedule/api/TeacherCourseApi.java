/*
 * Declares a Retrofit form POST that sends the new flag, class teacher id and paging fields to a
 * URL supplied by the caller, and emits the parsed TeacherCourseResponse as an RxJava Observable.
 */
package com.zenritec.function.teacherCourseSchedule.api;

import com.zenritec.chatui.model.TeacherCourseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TeacherCourseApi {

    @FormUrlEncoded
    @POST
    Observable<TeacherCourseResponse> courses(@Url String url, @Field("new") int isNew, @Field("classTeacherId") int classTeacherId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

}
