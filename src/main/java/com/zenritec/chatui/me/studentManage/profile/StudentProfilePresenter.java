/*
 * Runs the network work behind the student profile screen and reports each step to an
 * IStudentProfileView through its start, success and fail callbacks. Changing the avatar is a
 * two-step chain: a token request, then a Qiniu upload whose public URL is passed back to the
 * view. Saving the profile and binding a card each send one form request and parse the returned
 * student with Gson after renaming two keys. Each method fires its request with execute() and
 * answers only through callbacks. The only state held is the view reference.
 */
package com.zenritec.chatui.me.studentManage.profile;

import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.me.studentManage.profile.interf.IStudentProfilePresenter;
import com.zenritec.chatui.me.studentManage.profile.interf.IStudentProfileView;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfilePresenter extends BasePresenter implements IStudentProfilePresenter {
    private IStudentProfileView mView;

    public StudentProfilePresenter(IStudentProfileView mView) {
        this.mView = mView;
        // Registers itself on the view, so building this presenter is enough to connect the two.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {
    }

    @Override
    public void uploadStudentAvator(final File avatorFile) {
        // The millisecond clock makes the object key: a clock reading of 12345 gives 12345.jpg.
        // Two calls in the same millisecond get the same key.
        final String key = System.currentTimeMillis() + ".jpg";
        List<NameValuePair> parameters = new ArrayList<>();
        // The same key goes to the token request and, later, to the upload, so the token is
        // fetched for exactly this file name.
        parameters.add(new BasicNameValuePair("bucketName", "word"));
        parameters.add(new BasicNameValuePair("fileName", key));
        RevisedAsyncTask httpTask = new RevisedAsyncTask("https://api.example/wechat/api/getUptoken", parameters, null);
        httpTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(RevisedAsyncTask simpleAsyncTask) {
                mView.onStartUploadStudentAvator();
            }

            @Override
            public void onSuccess(RevisedAsyncTask simpleAsyncTask, String arg0) {
                try {
                    // A reply without an uptoken field throws JSONException, which ends in fail
                    // code 1000 and no upload.
                    final String token = new JSONObject(arg0).getString("uptoken");
                    // The upload runs on its own; its result arrives only in complete(), after
                    // onSuccess has returned.
                    QiNiuUploadManager.getInstance().uploadFile(avatorFile, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key1, ResponseInfo info, JSONObject response) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK()) {
                                mView.onUploadStudentAvatorSuccess("http://files.example/" + key);
                            } else {
                                mView.onUploadStudentAvatorFail(1001);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUploadStudentAvatorFail(1000);
                }

            }

            @Override
            public void onFail(RevisedAsyncTask simpleAsyncTask, String arg0) {
                // A failed token request reports 1001, the same code as a failed upload, so the
                // view cannot tell which step failed.
                mView.onUploadStudentAvatorFail(1001);
            }

            @Override
            public void onCancel(RevisedAsyncTask simpleAsyncTask) {
            }
        });
        httpTask.execute();
    }

    /**
     * Saves the profile in one request. The optional fields id, cardFid, epalId and avatar are
     * sent only when present. Name, studentType and the logged-in member's id are always sent, so
     * QuasaraApplication.user must be set.
     */
    @Override
    public void updateStudentProfile(final String newName, String avator, int studentType, String cardNo, final UserModel.Student student) {

        List<NameValuePair> parameters = new ArrayList<>();
        // The student must be non-null even for a new entry, because its id and epalId are read
        // here.
        int id = student.id;
        if (id > 0) {
            parameters.add(new BasicNameValuePair("id", String.valueOf(id)));
        }
        parameters.add(new BasicNameValuePair("name", newName));
        parameters.add(new BasicNameValuePair("studentType", String.valueOf(studentType)));
        if (!TextUtils.isEmpty(cardNo)) {
            parameters.add(new BasicNameValuePair("cardFid", cardNo));
        }
        parameters.add(new BasicNameValuePair("memberId", String.valueOf(QuasaraApplication.user.getId())));

        if (!TextUtils.isEmpty(student.epalId)) {
            parameters.add(new BasicNameValuePair("epalId", student.epalId));
        }

        if (!TextUtils.isEmpty(avator)) {
            parameters.add(new BasicNameValuePair("avatar", avator));
        }
        // DOMIAN is joined directly to the path, so it must end with a slash.
        RevisedAsyncTask httpTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/student/saveStudent", parameters, null);
        httpTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(RevisedAsyncTask HttpAsyncTask) {
                mView.onStartUpdateStudentProfile();
            }

            @Override
            public void onSuccess(RevisedAsyncTask SimpleAsyncTask, String arg0) {
                // String.replace renames every occurrence of the text, in values as well as keys,
                // before the JSON is parsed.
                String s = arg0.replace("deviceType", "device_type");
                String s2 = s.replace("epalPwd", "epal_pwd");
                try {
                    JSONObject jsonObject = new JSONObject(s2);
                    // This endpoint signals success with success == 1. A missing or non-numeric
                    // field throws and lands in the catch below.
                    int code = jsonObject.getInt("success");
                    if (code == 1) {
                        UserModel.Student student1;
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String s1 = data.toString();
                            String s3 = s1.replace("deviceType", "device_type");
                            String s4 = s3.replace("epalPwd", "epal_pwd");

                            // The student is built fresh from the reply's data object. The student
                            // argument passed in is never modified, so the view must use the
                            // object from the success callback.
                            student1 = new Gson().fromJson(s4, new TypeToken<UserModel.Student>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            mView.onUpdateStudnetProfileFail("服务器异常，请稍后重试");
                            // The early return stops the success callback from running with an
                            // unset student.
                            return;
                        }
                        mView.onUpdateStudnetProfileSuccess(student1);
                    } else {
                        mView.onUpdateStudnetProfileFail("服务器异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUpdateStudnetProfileFail("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFail(RevisedAsyncTask HttpAsyncTask, String arg0) {
                // Transport failures get the check-network message, while bad or rejected replies
                // get the server-error message.
                mView.onUpdateStudnetProfileFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask SimpleAsyncTask) {
            }
        });
        httpTask.execute();
    }

    @Override
    public void bindStudentCard(String friendId, String rfid) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("friendId", friendId));
        parameters.add(new BasicNameValuePair("rfid", rfid));
        RevisedAsyncTask httpTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/student/addRfidRealtion", parameters, null);
        httpTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(RevisedAsyncTask HttpAsyncTask) {
                mView.onStartUpdateStudentProfile();
            }

            @Override
            public void onSuccess(RevisedAsyncTask SimpleAsyncTask, String arg0) {
                // The key renaming is applied to the whole body here, so the data string below
                // needs no second pass.
                String s = arg0.replace("deviceType", "device_type");
                String s2 = s.replace("epalPwd", "epal_pwd");
                try {
                    JSONObject jsonObject = new JSONObject(s2);
                    // Unlike saveStudent, this endpoint signals success with code == 200.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        UserModel.Student student1;
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String s1 = data.toString();

                            student1 = new Gson().fromJson(s1, new TypeToken<UserModel.Student>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            mView.onUpdateStudnetProfileFail("服务器异常，请稍后重试");
                            return;
                        }
                        mView.onUpdateStudnetProfileSuccess(student1);
                    } else {
                        // The server's own msg text is shown. If msg is absent, getString throws
                        // and the generic server-error message is shown instead.
                        mView.onUpdateStudnetProfileFail(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUpdateStudnetProfileFail("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFail(RevisedAsyncTask HttpAsyncTask, String arg0) {
                mView.onUpdateStudnetProfileFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask SimpleAsyncTask) {
            }
        });
        httpTask.execute();
    }

}
