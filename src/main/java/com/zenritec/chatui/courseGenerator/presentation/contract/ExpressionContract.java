package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface ExpressionContract {
    /**
     * It declares no methods of its own beyond those of IPresenter.
     */
    public interface IExpressionPresenter extends IPresenter {

    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IExpressionView extends IView {
        //开始进行数据查询
        void onStartRetrieveExpression();
        /**
         * Success delivers a list of expressions; failure delivers an int error code.
         */
        void onRetrieveExpressionSuccess(List<ExpressionModel> expressionModel);
        void onRetrieveExpressionFail(int errorCode);
    }
}
