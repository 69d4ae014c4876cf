/*
 * Wraps the question-detail request as a BaseUnit. The id is stored by set and read only when
 * doObservable builds the request, so set must come first.
 */
package com.zenritec.function.questioncenter.baseunit;

import com.BaseUnit;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.zenritec.function.questioncenter.api.GetQuestionDetailApi;
import com.zenritec.function.questioncenter.model.QuestionDetailModel;

import io.reactivex.Observable;

public class GetQuestionDetailUnit extends BaseUnit<Model<QuestionDetailModel>> {

    private String questionId;

    /**
     * Returns this so the call chains straight into subscribing; a later call replaces the earlier
     * id.
     */
    public GetQuestionDetailUnit set(String questionId){
        this.questionId = questionId;
        return this;
    }

    @Override
    public Observable<Model<QuestionDetailModel>> doObservable() {
        return RetrofitHelper.getClient().create(GetQuestionDetailApi.class)
                .get(questionId);
    }
}
