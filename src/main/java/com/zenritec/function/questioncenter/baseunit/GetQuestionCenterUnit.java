/*
 * Wraps the parameterless question-list request as a BaseUnit, so helpers can subscribe to it and
 * dispose it through the base class.
 */
package com.zenritec.function.questioncenter.baseunit;

import com.BaseUnit;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.zenritec.function.questioncenter.api.GetQuestionCenterApi;
import com.zenritec.function.questioncenter.model.QuestionCenterModel;

import io.reactivex.Observable;

public class GetQuestionCenterUnit extends BaseUnit<Model<QuestionCenterModel>> {


    @Override
    public Observable<Model<QuestionCenterModel>> doObservable() {
        return RetrofitHelper.getClient().create(GetQuestionCenterApi.class)
                .get();
    }
}
