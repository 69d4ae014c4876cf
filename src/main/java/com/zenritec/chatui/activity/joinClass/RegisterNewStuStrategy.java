/*
 * Registers a new student from a typed name and then adds that student to a class, chaining two
 * requests. Callers give the class code through setParameters, and concreteStrategy shows the name
 * dialog; a confirm with text hides the dialog and posts the registration. A success reply builds
 * a student model from the returned id and name plus the bound machine value, then passes it to
 * joinClassGrade. That step posts to the class endpoint; on success it shows a tip leading to
 * CourseAliveActivity and sends a join-class command. Each failure stops the chain with a toast.
 */
package com.zenritec.chatui.activity.joinClass;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.activity.editstuname.IStrategy;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.CommandSenderHelper;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.alive.viewcontroller.CourseAliveActivity;
import com.velnoro.constant.C;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.view.InputTxtDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterNewStuStrategy implements IStrategy {
    public BaseActivity mActivity;

    private InputTxtDialog registerStuDiolog;
    /**
     * The class code is read only when registration succeeds. A setParameters call made before
     * that reply arrives therefore changes which class is joined.
     */
    private String code;

    public RegisterNewStuStrategy(final BaseActivity mActivity){
        this.mActivity = mActivity;

        registerStuDiolog = new InputTxtDialog(mActivity);
        registerStuDiolog.setTitle("请输入学生姓名");
        registerStuDiolog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {
                // Clears the field on dismissal so the dialog reopens empty.
                registerStuDiolog.clearEdittextContent();
            }

            @Override
            public void onClickAction(int label, String txt) {
                // Label 1 confirms and 0 cancels; others are ignored. Text of only spaces is not
                // empty to TextUtils.isEmpty, so it is sent.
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

    /**
     * Call this before registration succeeds, or the join request gets a null code.
     */
    public void setParameters(String code){
        this.code =code;
    }

    @Override
    public void concreteStrategy() {
        registerStuDiolog.show();
    }


    private void registerNewStudent(final String name) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", name));
        // epalId is the application's bound machine value, read when the request is built. The
        // same field becomes the student model's epalId after success.
        params.add(new BasicNameValuePair("epalId",QuasaraApplication.boundmachine));
        params.add(new BasicNameValuePair("avatar", ""));
        // memberId is the application user's id as text, so 15 becomes "15"; avatar above is
        // always an empty string.
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
        // account is the user's mobile, or an empty string when that is null or empty, so this
        // pair never carries null.
        params.add(new BasicNameValuePair("account", !TextUtils.isEmpty(QuasaraApplication.user.getMobile())?QuasaraApplication.user.getMobile() : ""));

        RevisedAsyncTask task = new RevisedAsyncTask(
                C.REST_API_REGISTER_STU_ACCOUNT,
                params,
                null);

        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(RevisedAsyncTask arg0, String result) {
                // Ends the registration loading before parsing; joinClassGrade shows its own
                // loading.
                mActivity.endloading();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only success 1 continues to the join. Any other value, or a parse error such
                    // as a missing data, id or name, stops here with the server-error toast.
                    if (object.getInt("success") == 1) {
                        /**获取服务器返回的学生id**/
                        JSONObject dataJSONObject = object.getJSONObject("data");
                        int stuId = dataJSONObject.getInt("id");
                        String stuName = dataJSONObject.getString("name");
                        // The model is built locally from the reply, so the join step and
                        // CourseAliveActivity get id, name and epalId without another request.
                        UserModel.Student student = new UserModel.Student();
                        student.id = stuId;
                        student.name = stuName;
                        student.epalId = QuasaraApplication.boundmachine;
                        // The second request starts from inside the first one's success callback.
                        joinClassGrade(code,String.valueOf(stuId), stuName, student);
                    } else {
                        GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(RevisedAsyncTask arg0) {
                mActivity.loadingNoCancel();
            }

            @Override
            public void onFail(RevisedAsyncTask arg0, String arg1) {
                mActivity.endloading();
                // A network failure during registration ends loading and stops before any join
                // attempt.
                GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(RevisedAsyncTask arg0) {
            }
        });

        task.execute();
    }

    //加入班级
    private void joinClassGrade(final String code, final String stuId, String stuName, final UserModel.Student student) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sid", stuId));
        params.add(new BasicNameValuePair("code", code));

        RevisedAsyncTask task = new RevisedAsyncTask(
                QuasaraApplication.DOMIAN + "wechat/api/addStd2Class",
                params,
                null);

        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(RevisedAsyncTask arg0, String result) {
                mActivity.endloading();
                mActivity.endloading();
                try {
                    JSONObject object = new JSONObject(result);
                    // 200 joins, 420 shows the server's msg in a plain tip, and any other code
                    // shows the server-error toast.
                    if (object.getInt("code") == 200) {
                        final JSONArray jsonArray = object.getJSONArray("data");
                        // Only the first element of data is read. An empty array throws into the
                        // catch before the tip or the command.
                        final int classId = jsonArray.getJSONObject(0).getInt("classId");
                        mActivity.showSimpleTip("确定", "添加班级成功", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int label) {
                                // Opens on any tip button, because label is not checked. The
                                // extras come from the locally built model, so epalId here is the
                                // bound machine value.
                                mActivity.startActivity(new Intent(mActivity, CourseAliveActivity.class)
                                        .putExtra("studentId", student.id)
                                        .putExtra("epalId", student.epalId));
                            }
                        });

                        // The command goes out on a separate thread started after the tip appears;
                        // neither the tip nor the navigation waits for it.
                        new Thread() {
                            @Override
                            public void run() {
                                CommandSenderHelper.INSTANCE
                                        .send(CommandGeneratorKt.joinClassCommand(classId), student.epalId);
                            }
                        }.start();

                    } else if (object.getInt("code") == 420) {
                        mActivity.showSimpleTip("确定", object.getString("msg"), null);
                    } else {
                        GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(RevisedAsyncTask arg0) {
                mActivity.loadingNoCancel();
            }

            @Override
            public void onFail(RevisedAsyncTask arg0, String arg1) {
                // By this point the student is already registered, so a join failure leaves a new
                // student who is not in the class.
                mActivity.endloading();
                GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(RevisedAsyncTask arg0) {
            }
        });

        task.execute();
    }
}
