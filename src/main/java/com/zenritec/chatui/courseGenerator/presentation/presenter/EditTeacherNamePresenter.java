/*
 * Sends an edited teacher name to the server and reports the result to the view given to the
 * constructor. saveName posts the new name with the teacher's id, and the task's callbacks drive
 * the view. The view first gets a start notice, then either success with the updated model or
 * failure with a message. On success the name stored in the model is the one the server returns in
 * its reply, not the argument.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherNameContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTeacherNamePresenter extends BasePresenter implements EditTeacherNameContract.IEditTeacheNamePresenter {
    private EditTeacherNameContract.IEditTeacheNameView mView;

    public EditTeacherNamePresenter(EditTeacherNameContract.IEditTeacheNameView mView) {
        this.mView = mView;
        // The view receives this presenter while the constructor is still running, before any
        // other field is set.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void saveName(final String name, final TeacherProfileModel teacherProfileModel) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("name", name));
        // A null teacherProfileModel throws a NullPointerException here, before any request is
        // created.
        parameters.add(new BasicNameValuePair("id", String.valueOf(teacherProfileModel.id)));

        RevisedAsyncTask asyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/teacher/classTeacherHandle/updateTeacherInfo", parameters, null);
        asyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // Writes into the caller's model in place, so every holder of that
                        // instance sees the server's name, and the view receives the same object.
                        teacherProfileModel.name = dataObject.getString("name");
                        mView.onUpdateNameSuccess(teacherProfileModel);
                    } else {
                        // A non-200 code, unparsable JSON and a missing data.name all give the
                        // same server-error message; only onFail uses the network message.
                        mView.onUpdateNameFail("服务器异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUpdateNameFail("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartUpdateName();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onUpdateNameFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        asyncTask.execute();
    }
}
