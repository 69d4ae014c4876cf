/*
 * Drives the push-record screen: it loads the history through the use case on first start, and
 * clears all records or deletes one through direct HTTP tasks. Results reach the view only while
 * isActive is true, but the loading and started notices are sent unguarded. The constructor hands
 * this presenter to the view, and each request sends its ids as form parameters.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.entities.PushRecordEntity;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.usecases.PushRecordUseCase;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.usecases.UseCase;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.model.PushRecordDataSource;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.PushRecordContract;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.converter.PushRecordConverter;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.model.PushRecordModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRecordPresenter extends BasePresenter implements PushRecordContract.IPushRecordssPresenter {
    private final static String tag = PushRecordPresenter.class.getSimpleName();
    private PushRecordUseCase pushRecordUseCase;
    private PushRecordContract.IPushRecordsView mView;
    /**
     * Identify whose records the first start loads; clearPushRecords takes its own ids instead.
     */
    private String epalId;
    private String userId;
    public PushRecordPresenter(String epalId, String userId, PushRecordContract.IPushRecordsView pushRecordsView) {
        this.epalId = epalId;
        this.userId = userId;
        mView = pushRecordsView;
        // The view gets the presenter before pushRecordUseCase is assigned, so a load triggered
        // from inside setPresenter would hit a null use case.
        pushRecordsView.setPresenter(this);
        pushRecordUseCase = new PushRecordUseCase(new PushRecordDataSource());
    }

    @Override
    public void start() {
        // mFirstLoad is inherited from BasePresenter; the first start loads and clears it, and
        // later calls do nothing unless it is set true again.
        if (mFirstLoad) {
            retrievePushRecords(epalId, userId);
        }
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    /**
     * onStart, and so onLoadingPushRecords, runs on the calling thread, while onSuccess and onFail
     * arrive on the use case's worker thread, so the view methods they reach are called off the
     * caller's thread.
     */
    public void retrievePushRecords(String epalId, String userId) {
        List<UseCase.RequestParameter> requestParams = new ArrayList<UseCase.RequestParameter>();
        requestParams.add(new UseCase.RequestParameter("epalId", epalId));
        requestParams.add(new UseCase.RequestParameter("userId", userId));
        pushRecordUseCase.interact(requestParams, new PushRecordUseCase.PushRecordCallBack() {
            @Override
            public void onSuccess(List<PushRecordEntity> pushRecordEntities) {

                if (mView.isActive()) {
                    mView.onLoadPushRecordsSuccess(PushRecordConverter.convert(pushRecordEntities));
                }
            }


            @Override
            public void onStart() {
                // Not guarded by isActive, unlike the result callbacks.
                mView.onLoadingPushRecords();
            }

            @Override
            public void onFail(String errorType) {
                if (mView.isActive()) {
                    mView.onLoadPushRecordsFail(errorType);
                }
            }
        });
    }

    /**
     * Asks the server to wipe all push history for the given ids; success depends only on the
     * reply's code field being 200.
     */
    @Override
    public void clearPushRecords(String epalId, String userId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("epalId", epalId));
        params.add(new BasicNameValuePair("userId", userId));

        RevisedAsyncTask task1 = new RevisedAsyncTask(
                QuasaraApplication.DOMIAN + "wechat/v2/sourcePush/wipePushHistory", params,
                null);
        task1.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(RevisedAsyncTask task, String datasouce) {
                if (mView.isActive()) {
                    try {
                        // A reply that is not JSON or lacks an integer code lands in the catch and
                        // gets the same message as a non-200 code.
                        JSONObject jO = new JSONObject(datasouce);
                        if (jO.getInt("code") == 200) {
                            mView.onClearPushRecordsSuccess();
                        } else {
                            mView.onClearPushRecordsFail("服务器异常,请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.onClearPushRecordsFail("服务器异常,请稍后重试");
                    }
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                // Sent without the isActive check.
                mView.onStartClearPushRecords();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                if (mView.isActive()) {
                    mView.onClearPushRecordsFail(failreason);
                }
            }

            // Cancellation sends the view nothing, so after onStartClearPushRecords no closing
            // callback follows.
            @Override
            public void onCancel(RevisedAsyncTask task) {
            }
        });
        task1.execute();
    }

    /**
     * Deletes one record by its model id, sent as a decimal string, for example id 42 becomes
     * "42"; on success the same model instance is passed to onDeletePushRecordSuccess.
     */
    @Override
    public void deleteSpecifyPushRecord(final PushRecordModel pushRecordModel) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", String.valueOf(pushRecordModel.id)));
        RevisedAsyncTask task1 = new RevisedAsyncTask(
                QuasaraApplication.DOMIAN+"wechat/v2/sourcePush/deletePushHistory", params,
                null);
        task1.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(RevisedAsyncTask task, String datasouce) {
                if (mView.isActive()) {
                    try {
                        JSONObject jO = new JSONObject(datasouce);
                        // Same rule as clearing: only code 200 is success, and unparsable replies
                        // get the server-error message.
                        if (jO.getInt("code") == 200) {
                            mView.onDeletePushRecordSuccess(pushRecordModel);
                        } else {
                            mView.onDeletePushRecordFail("服务器异常,请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.onDeletePushRecordFail("服务器异常,请稍后重试");
                    }
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                // Sent without the isActive check, like the other start notices.
                mView.onStartDeletePushRecord();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                if (mView.isActive()) {
                    mView.onDeletePushRecordFail(failreason);
                }
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task1.execute();
    }
}
