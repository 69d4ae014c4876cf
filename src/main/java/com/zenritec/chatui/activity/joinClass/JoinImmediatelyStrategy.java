/*
 * Adds an already known student to a class identified by a code, with no dialog. Callers store the
 * student id, name, code and student model through setParameters, then call concreteStrategy,
 * which posts sid and code to the class endpoint. On reply code 200 it shows a success tip whose
 * button opens CourseAliveActivity for that student. At the same time it sends a join-class
 * command for the returned class id, addressed by student.epalId. Reply code 420 shows the
 * server's message instead.
 */
package com.zenritec.chatui.activity.joinClass;

import android.content.Intent;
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
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JoinImmediatelyStrategy implements IStrategy {
    private BaseActivity mActivity;
    private UserModel.Student student;
    private String stuId;
    private String stuName;
    private String code;


    public JoinImmediatelyStrategy(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Values are only stored, not checked. Calling concreteStrategy without this step first passes
     * null sid and code into the request.
     */
    public void setParameters(String stuId, String stuName,String code, UserModel.Student student) {
        this.stuId = stuId;
        this.stuName = stuName;
        this.student = student;
        this.code = code;
    }

    @Override
    public void concreteStrategy() {
        joinClassGrade(code, stuId, stuName, student);
    }

    //加入班级
    private void joinClassGrade(final String code, final String stuId, String stuName, final UserModel.Student student) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sid", stuId));
        params.add(new BasicNameValuePair("code", code));

        // The URL is the application's DOMIAN prefix plus a fixed path, unlike the C constant used
        // for student registration.
        RevisedAsyncTask task = new RevisedAsyncTask(
                QuasaraApplication.DOMIAN + "wechat/api/addStd2Class",
                params,
                null);

        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(RevisedAsyncTask arg0, String result) {
                mActivity.endloading();
                try {
                    JSONObject object = new JSONObject(result);
                    // The reply's own code field picks the branch: 200 joins, 420 shows the
                    // server's msg, and anything else shows the generic server-error toast.
                    if (object.getInt("code") == 200) {
                        final JSONArray jsonArray = object.getJSONArray("data");
                        // Reads classId from the first data element. An empty array or a missing
                        // field throws into the catch before the tip or the command happens.
                        final int classId = jsonArray.getJSONObject(0).getInt("classId");
                        mActivity.showSimpleTip("确定", "添加班级成功", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int label) {
                                // Any tip button opens the screen, because label is not checked;
                                // dismissing does nothing.
                                mActivity.startActivity(new Intent(mActivity, CourseAliveActivity.class)
                                        .putExtra("studentId", student.id)
                                        .putExtra("epalId", student.epalId));
                            }
                        });

                        // The command is sent on its own thread, started right after the tip is
                        // shown, so the tip and the send do not wait for each other.
                        new Thread() {
                            @Override
                            public void run() {
                                CommandSenderHelper.INSTANCE
                                        .send(CommandGeneratorKt.joinClassCommand(classId), student.epalId);
                            }
                        }.start();

                    } else if (object.getInt("code") == 420) {
                        // A null listener means closing this tip triggers nothing further.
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
                // Paired with endloading in onSuccess and onFail.
                mActivity.loadingNoCancel();
            }

            @Override
            public void onFail(RevisedAsyncTask arg0, String arg1) {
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
