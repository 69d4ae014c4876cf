/*
 * Sends an edited teacher summary to the server and reports back through the view given to the
 * constructor. saveSummary posts the text under the key dec, together with the teacher's id. It
 * uses the same update endpoint as the name editor. The task's callbacks move the view from a
 * start notice to either success with the model or a failure message. The summary kept in the
 * model is the value the server echoes back in data.dec, not the argument.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherSummaryContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTeacherSummaryPresenter extends BasePresenter implements EditTeacherSummaryContract.IEditTeacherSummaryPresenter {
    private EditTeacherSummaryContract.IEditTeacherSummaryView mView;

    public EditTeacherSummaryPresenter(EditTeacherSummaryContract.IEditTeacherSummaryView mView) {
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void saveSummary(final String summary, final TeacherProfileModel teacherProfileModel) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("dec", summary));
        // A null teacherProfileModel fails here with a NullPointerException before the task is
        // built.
        parameters.add(new BasicNameValuePair("id", String.valueOf(teacherProfileModel.id)));

        RevisedAsyncTask asyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/teacher/classTeacherHandle/updateTeacherInfo", parameters, null);
        asyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // Mutates the caller's model object, so the change is visible wherever
                        // that instance is held, and the same instance goes to the view.
                        teacherProfileModel.dec = dataObject.getString("dec");
                        mView.onUpdateSummarySuccess(teacherProfileModel);
                    } else {
                        mView.onUpdateSummaryFail("服务器异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, a missing data object or a missing dec field land here with
                    // the same message as a non-200 code.
                    mView.onUpdateSummaryFail("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartUpdateSummary();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onUpdateSummaryFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        asyncTask.execute();
    }
}
