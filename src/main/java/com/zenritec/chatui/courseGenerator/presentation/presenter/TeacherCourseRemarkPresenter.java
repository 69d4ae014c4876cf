package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.TeacherCourseRemarkContract;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCourseRemarkPresenter extends BasePresenter implements TeacherCourseRemarkContract.ITeacherCourseRemarkPresenter {
    private TeacherCourseRemarkContract.ITeacherCourseRemarkView mView;

    public TeacherCourseRemarkPresenter(TeacherCourseRemarkContract.ITeacherCourseRemarkView mView) {
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void uploadImage(final File file) {
        // 获取uptoken
        final String key = System.currentTimeMillis() + ".jpg";
        // The key is the current millisecond count with .jpg appended, such as 1234567890123.jpg.
        // It names the file in the token request, the upload and the returned URL alike. Calls
        // within the same millisecond share one key.
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("bucketName", "word"));
        parameters.add(new BasicNameValuePair("fileName", key));
        RevisedAsyncTask getUptokenTask = new RevisedAsyncTask("https://wechat.courseapp.example/wechat/api/getUptoken", parameters, null);
        getUptokenTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                String token;
                try {
                    JSONObject object = new JSONObject(result);
                    // A reply without uptoken makes getString throw, so no upload starts and the
                    // view receives 1000.
                    token = object.getString("uptoken");
                    QiNiuUploadManager.getInstance().uploadFile(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                String imageUrl = "http://word.courseapp.example/" + key;
                                mView.onUploadImageSuccess(imageUrl);
                            } else {
                                mView.onUploadImageFail(1000);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUploadImageFail(1000);
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartUploadingImage();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onUploadImageFail(1001);
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        getUptokenTask.execute();
    }

    private String stringToUnicode(String pContent) {

        // 将字符串的每个字符转化成\\u形式的转义
        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < pContent.length(); i++) {
            char c = pContent.charAt(i);
            unicode.append("\\u" + Integer.toHexString(c));
        }

        return unicode.toString();
    }

    @Override
    public void commitRemark(String content, String imageUrls, String teacherId, String classCourseId, int id) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("images", imageUrls));
        // A null content throws inside stringToUnicode before the task exists.
        parameters.add(new BasicNameValuePair("content", stringToUnicode(content)));
        parameters.add(new BasicNameValuePair("classCourseId", classCourseId));
        parameters.add(new BasicNameValuePair("teacherId", teacherId));
        // The id parameter is sent only for positive values, for example 12 becomes "12"; zero or
        // a negative id omits it.
        if (id > 0) {
            parameters.add(new BasicNameValuePair("id", String.valueOf(id)));
        }
        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/classRoom/record/saveRecordOfTeacher", parameters, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        // The value is discarded; the call matters only because a missing or
                        // non-object data throws and reports 1000. onCommitRemarkSuccess always
                        // gets null.
                        object.getJSONObject("data");
                        mView.onCommitRemarkSuccess(null);
                    } else {
                        mView.onCommitRemarkFail(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onCommitRemarkFail(1000);
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartCommitRemark();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onCommitRemarkFail(1001);
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        revisedAsyncTask.execute();
    }
}
