/*
 * Loads one question's details through a reused GetQuestionDetailUnit and gives the view a
 * QuestionDetailAdapter built from the reply. Loading is shown first and hidden on success or
 * failure, and aborted disposes through the unit.
 */
package com.zenritec.function.questioncenter.logical;

import android.content.Context;

import com.data.network.model.Model;
import com.zenritec.function.questioncenter.baseunit.GetQuestionDetailUnit;
import com.zenritec.function.questioncenter.model.QuestionDetailModel;
import com.zenritec.function.questioncenter.view.IQuestionDetailView;
import com.zenritec.function.questioncenter.view.QuestionDetailAdapter;

import io.reactivex.functions.Consumer;

public class QuestionDetailHelper implements IQuestionDetailHelper {

    private IQuestionDetailView mView;
    private GetQuestionDetailUnit mGetQuestionDetailUnit = new GetQuestionDetailUnit();

    public QuestionDetailHelper(IQuestionDetailView IView) {
        mView = IView;
    }

    @Override
    public void aborted() {
        mGetQuestionDetailUnit.myDispose();
    }

    @Override
    public void get(String questionId) {
        mView.loading();
        // set stores the id on the shared unit before subscribing, so each call sends the id it
        // was given.
        mGetQuestionDetailUnit.set(questionId).mySubscribe(new Consumer<Model<QuestionDetailModel>>() {
            @Override
            public void accept(Model<QuestionDetailModel> detailModel) throws Exception {
                mView.endloading();
                // The view must also be a Context for this cast. The data is passed on as is,
                // possibly null, together with the reply code.
                QuestionDetailAdapter adapter = new QuestionDetailAdapter((Context) mView, detailModel.data, detailModel.code);
                mView.showQuestionList(adapter);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.showRequestFail(throwable);
            }
        });
    }
}
