/*
 * Fetches one teacher's profile when the presenter starts and passes it to the view. start uses
 * the teacher id given to the constructor. fetchTeacherProfile sends that id, uses Gson to parse
 * the data object into a TeacherProfileModel, and calls the view's success or failure hook. A
 * transport failure and a parse error produce different messages.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.TeacherProfileContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TeacherProfilePresenter extends BasePresenter implements TeacherProfileContract.ITeacherProfilePresenter {
    private TeacherProfileContract.ITeacherProfileView mView;
    private String teacherId;

    public TeacherProfilePresenter(TeacherProfileContract.ITeacherProfileView mView, String teacherId) {
        this.mView = mView;
        this.teacherId = teacherId;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Every start sends the stored id again. Calling fetchTeacherProfile directly can load
        // another teacher without changing the stored id.
        fetchTeacherProfile(teacherId);
    }

    @Override
    public void cancel() {

    }

    public void fetchTeacherProfile(String teacherId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("teacherId", teacherId));
        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/teacher/classTeacherHandle/getTeacherInfo", params, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                // stays null when the server answers with a code other than 200
                TeacherProfileModel teacherProfileModel = null;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        teacherProfileModel = new Gson().fromJson(object.getJSONObject("data").toString(), TeacherProfileModel.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.onFetchTeacherProfileFail("服务器异常,请稍后重试");
                    return;
                }
                // The success hook also runs with null, so the view has to handle a null model.
                mView.onFetchTeacherProfileSuccess(teacherProfileModel);
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartFetchingTearcherProfile();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onFetchTeacherProfileFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        revisedAsyncTask.execute();
    }
}
