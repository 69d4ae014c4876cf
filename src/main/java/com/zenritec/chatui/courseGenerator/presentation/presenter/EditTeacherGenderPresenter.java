/*
 * Sends a teacher's new gender and id to the update-teacher-info endpoint in a RevisedAsyncTask.
 * On a 200 response it copies the sex value returned by the server into the passed
 * TeacherProfileModel before handing the model to the view. Failures are reported through the
 * view's gender callbacks, and start and cancel do nothing.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherGenderContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTeacherGenderPresenter extends BasePresenter implements EditTeacherGenderContract.IEditTeacherGenderPresenter {
    private EditTeacherGenderContract.IEditTeacheGenderView mView;
    public EditTeacherGenderPresenter(EditTeacherGenderContract.IEditTeacheGenderView view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void saveGender(String gender, final TeacherProfileModel teacherProfileModel) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sex",gender));
        params.add(new BasicNameValuePair("id",String.valueOf(teacherProfileModel.id)));
        RevisedAsyncTask asyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/teacher/classTeacherHandle/updateTeacherInfo", params, null);
        asyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The model is changed only on success, and it takes the server's sex value
                    // rather than the gender argument, so it shows what the server actually
                    // stored.
                    if(object.getInt("code") == 200) {
                        JSONObject dataObject = object.getJSONObject("data");
                        String sex = dataObject.getString("sex");
                        teacherProfileModel.sex = sex;
                        mView.onUpdateGenderSuccess(teacherProfileModel);
                    }else{
                        mView.onUpdateGenderFail("服务器异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUpdateGenderFail("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartUpdateGender();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                // The failure reason from the task is dropped in favor of the network-check
                // message.
                mView.onUpdateGenderFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        asyncTask.execute();
    }


}
