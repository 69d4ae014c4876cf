/*
 * Presenter behind the student views. It supplies the user's student list and runs the rename,
 * avatar-change and delete requests, reporting each outcome through IStudentView callbacks. The
 * constructor registers the presenter with the view. start clears the cancelled flag and pushes
 * the list; cancel sets the flag so most later network replies no longer reach the view. An avatar
 * change is a chain: get an upload token, upload the file under a timestamp key, save the
 * resulting URL on the server, and only then update the student in memory. Fail codes are 1000 for
 * a reply that is not success or cannot be parsed, and 1001 for a failed request or upload.
 */
package com.zenritec.chatui.linkfandou.oostudent;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.me.studentManage.studentList.interf.IStudentPresenter;
import com.zenritec.chatui.me.studentManage.studentList.interf.IStudentView;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentPresenter extends BasePresenter implements IStudentPresenter {

    /**
     * Set once in the constructor. Every result callback goes to this view.
     */
    private IStudentView mView = null;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * volatile so a value written by cancel is seen by network callbacks on whichever thread they
     * run.
     */
    private volatile boolean cancelled = false;


    public StudentPresenter(IStudentView view, List<UserModel.Student> studentList ){
        mView = view;
        // The presenter registers itself with the view during construction, so the view holds it
        // before anything calls start.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        cancelled = false;
        // Resetting the flag first lets a presenter that was cancelled and then restarted report
        // results again.
        retrieveStudents();
    }

    @Override
    public void cancel() {
        cancelled = true;
        // clear disposes the tracked subscriptions but keeps the container usable for later
        // additions.
        compositeDisposable.clear();
    }

    public void retrieveStudents() {
        // Hands the shared QuasaraApplication.user.studentList to the view directly and
        // synchronously, with no network call.
        this.mView.onLoadStudentSuccess(QuasaraApplication.user.studentList);
    }



    @Override
    public void updateStudentName(final UserModel.Student student, final String newName) {
        //更新name
        java.util.List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(student.id)));
        params.add(new BasicNameValuePair("name", newName));
        // Posts the id and new name to saveClassStudent. The reply is parsed as JSON with an
        // integer "success" field.
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN+ "wechat/api/saveClassStudent",
                params, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int success = jsonObject.getInt("success");
                    // Only success==1 changes the in-memory name, so a refused rename leaves the
                    // student as it was. For example, {"success":0} leads to
                    // onUpdateStudnetNameFail(1000).
                    if (success==1){
                        student.name = newName;
                        if (!cancelled) mView.onUpdateStudnetNameSuccess(student);
                    }else {
                        if (!cancelled) mView.onUpdateStudnetNameFail(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!cancelled) mView.onUpdateStudnetNameFail(1000);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.onStartUpdateStudentName();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String reason) {
                // A failed request gives 1001, separate from the 1000 used for a bad reply.
                if (!cancelled) mView.onUpdateStudnetNameFail(1001);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }

    @Override
    public void updateStudentAvator(final UserModel.Student student, final File avator) {
        // The key is the epoch milliseconds plus ".jpg", for example 12345.jpg. The same key is
        // sent with the token request, used for the upload and built into the saved URL, so all
        // three match.
        final String key = System.currentTimeMillis()+".jpg";
        //从服务器获取token
        List<NameValuePair> paramsTask = new ArrayList<>();
        // The token request names the bucket "word" and the file key the upload will use.
        paramsTask.add(new BasicNameValuePair("bucketName", "word"));
        paramsTask.add(new BasicNameValuePair("fileName", key));
        SimpleAsyncTask task1 = new SimpleAsyncTask("https://wechat.app.example/wechat/api/getUptoken", paramsTask, null);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String response) {
                String token = null;
                try {
                    // getString throws JSONException when "uptoken" is missing. The catch below
                    // then reports 1000, and the upload never starts.
                    token = new JSONObject(response).getString("uptoken");
                    //上传图片

                    QiNiuUploadManager.getInstance().uploadFile(avator, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String fileKey, ResponseInfo info, JSONObject response) {
                            // Runs when the upload finishes. Only an OK result moves on to saving
                            // the URL; any other result reports 1001. The local avator here is a
                            // URL string that shadows the File parameter.
                            if (info.isOK()) {
                                final String avator = "http://word.app.example/" + key;
                                //将七牛返回的url更新到服务器
                                saveStudentAvator(student,avator);
                            } else {
                                //图片上传失败
                                if (!cancelled) mView.onUploadStudentAvatorFail(1001);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!cancelled) mView.onUploadStudentAvatorFail(1000);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.onStartUploadStudentAvator();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String reason) {
                if (!cancelled) mView.onUploadStudentAvatorFail(1001);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task1.execute();
    }

    /**
     * Final step of the avatar chain. It posts the URL to the same saveClassStudent endpoint as a
     * rename, but with an "avator" field instead of "name". onSending is left empty because the
     * view already got onStartUploadStudentAvator when the token request began.
     */
    private void saveStudentAvator(final UserModel.Student student, final String avator) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(student.id)));
        params.add(new BasicNameValuePair("avator", avator));
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN+ "wechat/api/saveClassStudent",
                params, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int success = jsonObject.getInt("success");
                    if (success==1){
                        // The avatar in memory changes only after the server confirms with
                        // success==1. A refusal or a bad body reports 1000, and a failed request
                        // reports 1001.
                        student.avatar = avator;
                        if (!cancelled) mView.onUploadStudentAvatorSuccess();
                    }else {
                        if (!cancelled) mView.onUploadStudentAvatorFail(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!cancelled) mView.onUploadStudentAvatorFail(1000);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String reason) {
                if (!cancelled) mView.onUploadStudentAvatorFail(1001);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }


    @Override
    public void deleteStudent(final UserModel.Student student) {
        // The branch depends on studentType. Types 2 and 4 go to the server. Types 1 and 8, and
        // any type not listed, are refused locally with a message, and no request is made.
        int studentType = student.studentType;
        switch (studentType){
            case 8:
            case 1:
                mView.onDeleteStudentFail("该学生不支持删除操作");
                break;
            case 2:
            case 4:
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("studentId",String.valueOf(student.id)));
                // Type 2 sends delType "1" and type 4 sends delType "2". For example, a type-4
                // student with id 7 posts studentId=7 and delType=2.
                params.add(new BasicNameValuePair("delType",studentType==2?"1":"2"));
                // Unlike the save calls, this one uses RevisedAsyncTask and reads an integer
                // "code" field instead of "success".
                RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN+ "wechat/v2/student/delStudent",
                        params, null);
                task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
                    @Override
                    public void onSuccess(RevisedAsyncTask task, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 200 counts as deleted. Any other code, or an unparseable
                            // body, shows the server-error message; a failed request shows the
                            // network message instead.
                            if (code==200){
                                //删除成功
                                if (!cancelled) mView.onDeleteStudentSuccess(student);
                            }else {
                                if (!cancelled) mView.onDeleteStudentFail("服务器异常,请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (!cancelled) mView.onDeleteStudentFail("服务器异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onSending(RevisedAsyncTask task) {
                        // onStartDeleteStudent is sent only for types 2 and 4, because those are
                        // the only ones that make a request.
                        mView.onStartDeleteStudent();
                    }

                    @Override
                    public void onFail(RevisedAsyncTask task, String resaon) {
                        if (!cancelled) mView.onDeleteStudentFail("请检查网络是否可用");
                    }

                    @Override
                    public void onCancel(RevisedAsyncTask task) {

                    }
                });
                task.execute();
                break;
            default:
                // Types not listed above get the same local refusal as types 1 and 8.
                mView.onDeleteStudentFail("该学生不支持删除操作");
                break;

        }

    }
}
