/*
 * Retrofit endpoint that fetches one question's details by posting its id as the form field
 * questionId; the reply is wrapped in Model.
 */
package com.zenritec.function.questioncenter.api;

import com.data.network.model.Model;
import com.zenritec.function.questioncenter.model.QuestionDetailModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetQuestionDetailApi {
    @FormUrlEncoded
    @POST("wechat/v2/bulletinQuestion/getQuestion")
    Observable<Model<QuestionDetailModel>> get(@Field("questionId") String questionId);

}
