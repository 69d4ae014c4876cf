/*
 * Loads the list of expressions from the server when the presenter starts and hands it to the
 * view. retrieveExpression sends a request with no parameters and uses Gson to parse the data
 * array into ExpressionModel objects. Each outcome maps to a numeric code for the view. A non-200
 * reply or any parse error gives 1000, a transport failure gives 1001, and an empty list gives
 * 1002.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.ExpressionContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class ExpressionPresenter extends BasePresenter implements ExpressionContract.IExpressionPresenter {
    private ExpressionContract.IExpressionView mView;

    public ExpressionPresenter(ExpressionContract.IExpressionView mView) {
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Each call to start sends a new request.
        retrieveExpression();
    }

    @Override
    public void cancel() {

    }

    public void retrieveExpression() {
        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/device/deviceHandle/getExpression", null, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                List<ExpressionModel> expressionModelList;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        mView.onRetrieveExpressionFail(1000);
                        return;
                    }
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<ExpressionModel> at run time, which Gson needs to build typed elements
                    // instead of generic maps.
                    expressionModelList = new Gson().fromJson(object.getJSONArray("data").toString(), new TypeToken<List<ExpressionModel>>() {
                    }.getType());
                } catch (Exception e) {
                    mView.onRetrieveExpressionFail(1000);
                    return;
                }
                // A reply of "data": [] parses to an empty list and is reported as 1002, not as
                // success.
                if (expressionModelList == null || expressionModelList.size() <= 0) {
                    mView.onRetrieveExpressionFail(1002);
                } else {
                    mView.onRetrieveExpressionSuccess(expressionModelList);
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartRetrieveExpression();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onRetrieveExpressionFail(1001);
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        revisedAsyncTask.execute();
    }
}
