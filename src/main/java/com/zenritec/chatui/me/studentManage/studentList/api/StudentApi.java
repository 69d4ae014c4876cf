/*
 * Retrofit declaration of one form-encoded POST that sends a phone number as the mobile field and
 * emits the parsed StudentResponse through an RxJava Observable.
 */
package com.zenritec.chatui.me.studentManage.studentList.api;

import com.zenritec.chatui.model.StudentResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StudentApi {

    /**
     * 获取学生列表
     * @param phoneNum 手机号
     */
    @FormUrlEncoded
    @POST("/wechat/v2/student/getListByMobile")
    Observable<StudentResponse> students(@Field("mobile")String phoneNum);
}
