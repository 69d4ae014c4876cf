/*
 * Adds a user, identified by an epalId, to the class given through setId, using up to three
 * asynchronous HTTP calls to the school server. startAdd first looks the student up. If a record
 * exists, its id goes straight to the save step. Otherwise a dialog asks for a name, a student
 * account is registered, and the new id is saved instead. The shared params list is rebuilt for
 * each call. A successful save passes the class id to the HandlerResult callback.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.HandlerCode;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.InputTxtDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddStudentToClass {

    /**
     * Receives the class id once the student has been saved into it.
     */
    private HandlerCode.HandlerResult handlerResult;
    private BaseActivity activity;
    private InputTxtDialog mInputTxtDialog;
    /**
     * Each request replaces this list before sending, so earlier parameters never carry over.
     */
    private List<NameValuePair> params;
    /**
     * Must be set through setId before startAdd, because a null id is sent as the text "null".
     */
    private String classId;

    public AddStudentToClass(HandlerCode.HandlerResult handlerResult, BaseActivity activity) {
        this.handlerResult = handlerResult;
        this.activity = activity;
    }

    public void setId(String id) {
        this.classId = id;
    }

    public void startAdd(final String epalId) {

        checkIsStudent(epalId);
    }

    private void checkIsStudent(String epalId) {
        // Starts the loading indicator. It stays up through addStudentToClass when a record is
        // found and is ended on every other outcome of this lookup.
        activity.loading();
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("epalId", epalId));
        SimpleAsyncTask task1 = new SimpleAsyncTask("https://school.example/wechat/api/findClassStudentByEpalId", params, null);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A success value other than 1 ends loading and shows a server-error toast. A
                    // missing field makes parsing throw, and the catch below does the same.
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        int stuId;
                        // Only the first record's id is used, even when the array holds several.
                        if (data != null && data.length() > 0) {
                            stuId = data.getJSONObject(0).getInt("id");
                            //加入班级
                            addStudentToClass(stuId + "");
                        } else {
                            // Loading ends before the dialog opens, because the user now has to
                            // type.
                            activity.endloading();
                            //无该ID信息需要激活
                            mInputTxtDialog = new InputTxtDialog(activity);
                            mInputTxtDialog.setTitle("请输入机器人昵称");
                            mInputTxtDialog.setActionName("取消", "确定");
                            mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
                                @Override
                                public void onDismissAction() {

                                }

                                @Override
                                public void onClickAction(int label, String txt) {
                                    // Label 1 with empty text warns and leaves the dialog open.
                                    // Label 1 with text starts registration and hides the dialog.
                                    // Any other label only hides it.
                                    if (label == 1) {
                                        if (TextUtils.isEmpty(txt)) {
                                            GlobalToast.showFailureToast(activity, "请输入机器人昵称", Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        registerStuAccount(txt, epalId);
                                        mInputTxtDialog.hide();
                                    } else {
                                        mInputTxtDialog.hide();
                                    }
                                }
                            });
                            mInputTxtDialog.show();
                        }
                    } else {
                        activity.endloading();
                        GlobalToast.showFailureToast(activity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.endloading();
                    GlobalToast.showFailureToast(activity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                // A network failure ends loading and shows a connectivity toast; cancellation is
                // ignored.
                activity.endloading();
                GlobalToast.showFailureToast(activity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        task1.execute();
    }

    /**
     * Sends the class id together with a single student id in studentIds. Both the lookup path and
     * the registration path end here.
     */
    private void addStudentToClass(String stuId) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("classGradesId", classId + ""));
        params.add(new BasicNameValuePair("studentIds", stuId));
        SimpleAsyncTask task1 = new SimpleAsyncTask("https://school.example/wechat/api/saveStudentToGrades", params, null);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                // A reply that fails to parse is handled like a rejected save.
                activity.endloading();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("success") == 1) {
                        // On success the activity stays open and the callback decides what happens
                        // next.
                        handlerResult.doSomething(classId);
                    } else {
                        GlobalToast.showFailureToast(activity, "加入班级失败", Toast.LENGTH_SHORT);
                        // A rejected save shows a failure toast and then closes the activity.
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(activity, "加入班级失败", Toast.LENGTH_SHORT);
                    activity.finish();
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                // Unlike a rejected save, a network failure leaves the activity open.
                activity.endloading();
                GlobalToast.showFailureToast(activity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        task1.execute();
    }


    /**
     * Registers a new student account from the entered name and the same epalId, then saves the
     * returned id into the class.
     */
    private void registerStuAccount(String name, String epalId) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("epalId", epalId));
        SimpleAsyncTask task1 = new SimpleAsyncTask(C.REST_API_REGISTER_STU_ACCOUNT, params, null);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("success") == 1) {
                        // The new id is read from a data object here, while the lookup reply
                        // carries data as an array.
                        int stuId = jsonObject.getJSONObject("data").getInt("id");
                        //加入班级

                        addStudentToClass(stuId + "");
                    } else {
                        // A rejected registration ends loading and shows the server-error toast
                        // without reaching the save step.
                        activity.endloading();
                        GlobalToast.showFailureToast(activity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.endloading();
                    GlobalToast.showFailureToast(activity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                // A network failure during registration ends loading and shows a connectivity
                // toast.
                activity.endloading();
                GlobalToast.showFailureToast(activity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        task1.execute();
    }
}
