/*
 * Loads the question list through one reused GetQuestionCenterUnit and hands the view a ready-made
 * QuestionMainAdapter. Loading is shown before the request and hidden on both success and failure.
 * aborted disposes through the unit.
 */
package com.zenritec.function.questioncenter.logical;

import android.content.Context;

import com.data.network.model.Model;
import com.zenritec.function.questioncenter.baseunit.GetQuestionCenterUnit;
import com.zenritec.function.questioncenter.model.QuestionCenterModel;
import com.zenritec.function.questioncenter.view.IQuestionCenterView;
import com.zenritec.function.questioncenter.view.QuestionMainAdapter;

import io.reactivex.functions.Consumer;

public class QuestionCenterHelper implements IQuestionCenterHelper {

    private IQuestionCenterView mView;
    /**
     * One unit per helper, reused by every call to get and disposed by aborted.
     */
    private GetQuestionCenterUnit mGetQuestionCenterUnit = new GetQuestionCenterUnit();

    public QuestionCenterHelper(IQuestionCenterView IView) {
        mView = IView;
    }

    @Override
    public void aborted() {
        mGetQuestionCenterUnit.myDispose();
    }

    @Override
    public void get() {
        mView.loading();
        mGetQuestionCenterUnit.mySubscribe(new Consumer<Model<QuestionCenterModel>>() {
            @Override
            public void accept(Model<QuestionCenterModel> listModel) throws Exception {
                mView.endloading();
                // The view is cast to Context, so it must also be a Context such as an Activity,
                // or a ClassCastException is thrown. With no data, the adapter gets a null list
                // together with the reply code.
                QuestionMainAdapter adapter = new QuestionMainAdapter((Context) mView,
                        listModel.data == null ? null : listModel.data.bulletinQuestions,
                        listModel.code);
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
