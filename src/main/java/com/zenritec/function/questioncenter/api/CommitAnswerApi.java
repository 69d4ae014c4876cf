/*
 * Retrofit endpoint that posts one answer as a form-encoded body. Each argument becomes the form
 * field named in its annotation, and the reply arrives as an Observable of Model.
 */
package com.zenritec.function.questioncenter.api;

import com.data.network.model.Model;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommitAnswerApi {
    @FormUrlEncoded
    @POST("wechat/v2/bulletinQuestion/saveAnswer")
    Observable<Model> commit(@Field("teacherId") String teacherId,
                             @Field("questionId") String questionId,
                             @Field("content") String content,
                             @Field("memberId") String memberId,
                             @Field("answerScript") String answerScript);
}
