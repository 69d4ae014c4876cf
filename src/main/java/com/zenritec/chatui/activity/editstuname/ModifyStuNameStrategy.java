/*
 * Lets the user rename an existing student. concreteStrategy only shows a text dialog, and a
 * confirm with non-empty text hides it and posts the new name for the student id given to the
 * constructor. The reply then decides between opening the student's course schedule list and a
 * failure toast. Loading is shown when the request starts and is ended in both the success and
 * fail callbacks.
 */
package com.zenritec.chatui.activity.editstuname;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyStuNameStrategy implements IStrategy{

    public BaseActivity mActivity;
    public int stuId;
    public String studentName;

    private InputTxtDialog modifyStuNameDiolog;

    /**
     * Builds the dialog once, so the same instance and its listener serve every later
     * concreteStrategy call. The listener captures stuId here, at construction.
     */
    public ModifyStuNameStrategy(final BaseActivity mActivity, final int stuId){
        this.mActivity = mActivity;
        this.stuId = stuId;

        modifyStuNameDiolog = new InputTxtDialog(mActivity);
        modifyStuNameDiolog.setTitle("请输入学生姓名");
        modifyStuNameDiolog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {
                // Empties the field on dismissal so the next showing starts blank.
                modifyStuNameDiolog.clearEdittextContent();
            }

            @Override
            public void onClickAction(int label, String txt) {
                // Label 1 is confirm and 0 is cancel; any other label does nothing. Empty or null
                // text keeps the dialog open and shows a prompt toast instead of sending.
                if (label == 1) {
                    if (!TextUtils.isEmpty(txt)) {
                        modifyStuNameDiolog.hide();
                        modifyStudentName(stuId,txt);
                    } else {
                        GlobalToast.showFailureToast(mActivity, "请输入用户名", Toast.LENGTH_SHORT);
                    }
                } else if (label == 0) {
                    modifyStuNameDiolog.hide();
                }
            }
        });
    }

    @Override
    public void concreteStrategy() {
        modifyStuNameDiolog.show();
    }

    /**
     * Posts id and name. A reply with success 1 leads to navigation, using the name that was
     * typed; any other reply shows the failure toast.
     */
    private void modifyStudentName(final int stuId, final String name){
        // Form pairs: id as decimal text, so stuId 42 becomes "42", and the name exactly as typed.
        // A name of only spaces passes the TextUtils.isEmpty check and is sent untrimmed.
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("id", String.valueOf(stuId)));
        parameters.add(new BasicNameValuePair("name", name));

        SimpleAsyncTask task = new SimpleAsyncTask(
                C.REST_API_SAVE_STUDENT_NAME,
                parameters,
                null);

        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(SimpleAsyncTask arg0, String result) {
                // Loading ends before parsing, so every outcome below starts with it cleared.
                mActivity.endloading();
                try {
                    // A reply that is not JSON, or that lacks an integer success field, throws
                    // JSONException and gets the same toast as any success value other than 1.
                    if (new JSONObject(result).getInt("success") != 1) {
                        GlobalToast.showFailureToast(mActivity, "修改学生姓名失败", Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "修改学生姓名失败", Toast.LENGTH_SHORT);
                    return;
                }
                /**修改用户名成功，执行跳转动作**/
                Intent intent = new Intent(mActivity,StuCourseSchedulesListActivity.class);
                // The id goes as a String extra, the same form the other strategies use when they
                // open this screen.
                intent.putExtra("stuId", String.valueOf(stuId));
                intent.putExtra("studentName", name);
                mActivity.startActivity(intent);
            }

            @Override
            public void onSending(SimpleAsyncTask arg0) {
                // Paired with endloading in onSuccess and onFail.
                mActivity.loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask arg0, String arg1) {
                mActivity.endloading();
                // arg1 is an internal code or the raw reply, not text for the user.
                GlobalToast.showFailureToast(mActivity, "修改学生姓名失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask arg0) {

            }
        });

        task.execute();
    }
}
