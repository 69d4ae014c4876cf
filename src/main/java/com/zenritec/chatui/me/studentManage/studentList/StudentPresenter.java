/*
 * Runs the student list screen's actions for an IStudentView: showing students, renaming,
 * replacing an avatar and deleting. Showing the list uses data already held on the logged-in user.
 * Renaming and deleting each send one request. An avatar change chains three steps: a token
 * request, a Qiniu upload, then a save request carrying the new URL. Successful renames and avatar
 * saves change the given Student object in place. Deletion leaves the list untouched and only
 * tells the view. Failures reach the view as integer codes for names and avatars and as message
 * strings for deletes.
 */
package com.zenritec.chatui.me.studentManage.studentList;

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

/**
 * Presenter for the student list. The list comes from QuasaraApplication.user.studentList, not from
 * a request. cancel() only clears compositeDisposable.
 */
public class StudentPresenter extends BasePresenter implements IStudentPresenter {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IStudentView mView;

    public StudentPresenter(IStudentView mView, List<UserModel.Student> students) {
        this.mView = mView;
        // Attaching through setPresenter is what lets the activity create this presenter without
        // keeping a reference to it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // start makes no request; the view gets the list at once.
        this.retrieveStudents();
    }

    @Override
    public void cancel() {
        compositeDisposable.clear();
    }

    public void retrieveStudents() {
        // The list object itself is passed, not a copy, so in-place changes to its Student entries
        // also appear in the user's data.
        mView.onLoadStudentSuccess(QuasaraApplication.user.studentList);
    }

    @Override
    public void updateStudentName(final UserModel.Student student, final String newName) {

        List<NameValuePair> parameters = new ArrayList<>();
        // Only id and the new name are sent; every other field is left to the server.
        parameters.add(new BasicNameValuePair("id", String.valueOf(student.id)));
        parameters.add(new BasicNameValuePair("name", newName));
        SimpleAsyncTask httpTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveClassStudent", parameters, null);
        httpTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {
                mView.onStartUpdateStudentName();
            }

            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String arg0) {
                try {
                    int ret_code = new JSONObject(arg0).getInt("success");
                    // The local name changes only after the server confirms. On any failure the
                    // student keeps its old name, so the view can simply redraw it.
                    if (ret_code == 1) {
                        student.name = newName;
                        mView.onUpdateStudnetNameSuccess(student);
                    } else {
                        // Code 1000 covers a rejected or unreadable reply, and 1001 below covers a
                        // transport failure.
                        mView.onUpdateStudnetNameFail(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUpdateStudnetNameFail(1000);
                }

            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String arg0) {
                mView.onUpdateStudnetNameFail(1001);
            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {
            }
        });
        httpTask.execute();
    }

    @Override
    public void updateStudentAvator(final UserModel.Student student, final File avator) {

        // The file name comes from the millisecond clock, so 12345 ms gives 12345.jpg, and two
        // changes in the same millisecond share a name.
        final String key = System.currentTimeMillis() + ".jpg";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("bucketName", "word"));
        parameters.add(new BasicNameValuePair("fileName", key));
        SimpleAsyncTask httpTask = new SimpleAsyncTask("https://api.example/wechat/api/getUptoken", parameters, null);
        httpTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {
                mView.onStartUploadStudentAvator();
            }

            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String arg0) {
                try {
                    // A missing uptoken field throws, which ends the chain with code 1000 before
                    // any upload starts.
                    final String token = new JSONObject(arg0).getString("uptoken");
                    QiNiuUploadManager.getInstance().uploadFile(avator, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key1, ResponseInfo info, JSONObject response) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK()) {
                                // A successful upload is not reported yet: success reaches the
                                // view only after saveStudentAvator stores the URL.
                                saveStudentAvator(student, "http://files.example/" + key);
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
            public void onFail(SimpleAsyncTask simpleAsyncTask, String arg0) {
                mView.onUploadStudentAvatorFail(1001);
            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {
            }
        });
        httpTask.execute();
    }

    private void saveStudentAvator(final UserModel.Student student, final String avator) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("id", String.valueOf(student.id)));
        // This endpoint receives the URL under the field name avator.
        parameters.add(new BasicNameValuePair("avator", avator));
        SimpleAsyncTask httpTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveClassStudent", parameters, null);
        httpTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String arg0) {
                try {
                    int ret_code = new JSONObject(arg0).getInt("success");
                    if (ret_code == 1) {
                        // The avatar is set locally only after the server accepts it. The success
                        // callback has no arguments, so the view reads the new URL from this
                        // student.
                        student.avatar = avator;
                        mView.onUploadStudentAvatorSuccess();
                    } else {
                        mView.onUploadStudentAvatorFail(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUploadStudentAvatorFail(1000);
                }

            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String arg0) {
                // A transport failure here reports 1001, the same code as a failed upload or token
                // request.
                mView.onUploadStudentAvatorFail(1001);
            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {

            }
        });
        httpTask.execute();
    }

    @Override
    public void deleteStudent(final UserModel.Student student) {
        int studentType = student.studentType;
        // Types 1 and 8 are refused locally, without any request.
        if (studentType == 1 || studentType == 8) {
            mView.onDeleteStudentFail("该学生不支持删除操作");
            return;
        }
        if (studentType == 2 || studentType == 4) {
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("studentId", String.valueOf(student.id)));
            int delType;
            // The student type selects delType: type 2 sends delType 1 and type 4 sends delType 2,
            // so a type-4 student produces studentId plus delType=2.
            if (studentType == 2) {
                delType = 1;
            } else {
                delType = 2;
            }
            parameters.add(new BasicNameValuePair("delType", String.valueOf(delType)));
            RevisedAsyncTask httpTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/student/delStudent", parameters, null);
            httpTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
                @Override
                public void onSending(RevisedAsyncTask HttpAsyncTask) {
                    mView.onStartDeleteStudent();
                }

                @Override
                public void onSuccess(RevisedAsyncTask SimpleAsyncTask, String arg0) {

                    try {
                        JSONObject jsonObject = new JSONObject(arg0);

                        int code = jsonObject.getInt("code");
                        // Success here means code == 200. The student is passed back so the view
                        // can remove it, since this presenter never edits the list.
                        if (code == 200) {

                            mView.onDeleteStudentSuccess(student);
                        } else {
                            mView.onDeleteStudentFail("服务器异常,请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.onDeleteStudentFail("服务器异常,请稍后重试");
                    }
                }

                @Override
                public void onFail(RevisedAsyncTask HttpAsyncTask, String arg0) {
                    mView.onDeleteStudentFail("请检查网络是否可用");
                }

                @Override
                public void onCancel(RevisedAsyncTask SimpleAsyncTask) {
                }
            });
            httpTask.execute();
        } else {
            // Any type other than 1, 2, 4 or 8, such as 3 or 0, is also refused locally with the
            // same message.
            mView.onDeleteStudentFail("该学生不支持删除操作");
        }


    }
}
