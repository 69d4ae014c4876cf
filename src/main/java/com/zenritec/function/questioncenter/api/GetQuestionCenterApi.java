/*
 * Retrofit endpoint that fetches the question list with a plain GET, with no parameters, wrapped
 * in Model.
 */
package com.zenritec.function.questioncenter.api;

import com.data.network.model.Model;
import com.zenritec.function.questioncenter.model.QuestionCenterModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface GetQuestionCenterApi {

    @GET("wechat/v2/bulletinQuestion/questionList")
    Observable<Model<QuestionCenterModel>> get();
}
