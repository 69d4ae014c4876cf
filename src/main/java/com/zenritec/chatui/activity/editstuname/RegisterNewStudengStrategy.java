/*
 * Creates a new student from a name typed into a dialog, then opens that student's course schedule
 * list. concreteStrategy only shows the dialog; a confirm with text hides it and sends the name
 * together with the application's bound machine value. The screen that opens gets the id and name
 * the server returned, not the typed text. Transport failures and bad replies both end loading,
 * but they show different toasts.
 */
package com.zenritec.chatui.activity.editstuname;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.StuCourseSchedulesListActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.InputTxtDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterNewStudengStrategy implements IStrategy {

    public BaseActivity mActivity;

    private InputTxtDialog registerStuDiolog;

    /**
     * The dialog and its listener are built once per instance and reused on each concreteStrategy
     * call.
     */
    public RegisterNewStudengStrategy(final BaseActivity mActivity){
        this.mActivity = mActivity;

        registerStuDiolog = new InputTxtDialog(mActivity);
        registerStuDiolog.setTitle("请输入学生姓名");
        registerStuDiolog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {
                // Clears the field on dismissal so a reopened dialog starts empty.
                registerStuDiolog.clearEdittextContent();
            }

            @Override
            public void onClickAction(int label, String txt) {
                // Label 1 confirms and 0 cancels; other labels are ignored. Text of only spaces is
                // not empty to TextUtils.isEmpty, so it is sent as typed.
                if (label == 1) {
                    if (!TextUtils.isEmpty(txt)) {
                        /**取消dialog的提示**/
                        registerStuDiolog.hide();

                        /**开始做网络请求**/
                        registerNewStudent(txt);
                    } else {
                        GlobalToast.showFailureToast(mActivity, "请输入用户名", Toast.LENGTH_SHORT);
                    }
                } else if (label == 0) {
                    registerStuDiolog.hide();
                }
            }
        });
    }

    @Override
    public void concreteStrategy() {
        registerStuDiolog.show();
    }

    private void registerNewStudent(final String name) {
        // Only two pairs are sent: the typed name and epalId.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", name));
        // The student is tied to QuasaraApplication.boundmachine as epalId, read at the moment the
        // request is built.
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));

        SimpleAsyncTask task = new SimpleAsyncTask(
                C.REST_API_REGISTER_STU_ACCOUNT,
                params,
                null);

        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(SimpleAsyncTask arg0, String result) {
                // Loading ends first, so each branch below runs with it cleared.
                mActivity.endloading();
                try {
                    // Any parse error lands in the catch and shows the same toast as a success
                    // value other than 1. This includes a missing data object, id or name.
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("success") == 1) {

                        /**获取服务器返回的学生id**/
                        JSONObject dataJSONObject = object.getJSONObject("data");
                        // For example, data {"id": 7, "name": "Ann"} opens the list with stuId "7"
                        // and studentName "Ann".
                        int stuId = dataJSONObject.getInt("id");

                        /**跳转至学生当前课程列表页面**/
                        Intent intent = new Intent(mActivity,StuCourseSchedulesListActivity.class);
                        intent.putExtra("stuId", String.valueOf(stuId));
                        intent.putExtra("studentName",dataJSONObject.getString("name"));
                        mActivity.startActivity(intent);
                    } else {
                        GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask arg0) {
                // Paired with endloading in both onSuccess and onFail.
                mActivity.loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask arg0, String arg1) {
                // A transport failure gets a network-check toast, which differs from the
                // server-error toast used for bad replies.
                mActivity.endloading();
                GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask arg0) {

            }
        });

        task.execute();
    }
}
