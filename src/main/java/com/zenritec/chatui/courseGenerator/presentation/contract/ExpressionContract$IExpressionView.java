package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

/**
 * 所有接口定义请在此定义
 */
public interface ExpressionContract$IExpressionView extends IView {
    //开始进行数据查询
    void onStartRetrieveExpression();
    /**
     * Success delivers a list of expressions; failure delivers an int error code.
     */
    void onRetrieveExpressionSuccess(List<ExpressionModel> expressionModel);
    void onRetrieveExpressionFail(int errorCode);
}
