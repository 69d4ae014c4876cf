package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.StudentCourseRemarkContract;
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

public class StudentCourseRemarkPresenter extends BasePresenter implements StudentCourseRemarkContract.IStudentCourseRemarkPresenter {
    private StudentCourseRemarkContract.IStudentCourseRemarkView mView;

    public StudentCourseRemarkPresenter(StudentCourseRemarkContract.IStudentCourseRemarkView mView) {
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {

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
    public void uploadImage(final File file) {
        // 获取uptoken
        final String key = System.currentTimeMillis() + ".jpg";
        // The key is the current time in milliseconds plus .jpg, for example 1234567890123.jpg. It
        // is sent here to get the token, used for the upload and used again for the final URL, so
        // all three name the same object. Two calls in the same millisecond produce the same key.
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
                    // getString throws when the reply has no uptoken; the upload is then skipped
                    // and the view gets 1000.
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

    @Override
    public void commitRemark(String content, String imageUrls, String studentId, String classCourseId, int id) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("images", imageUrls));
        // The content goes through stringToUnicode, so a null content throws here, before any
        // request is created.
        parameters.add(new BasicNameValuePair("content", stringToUnicode(content)));
        parameters.add(new BasicNameValuePair("classCourseId", classCourseId));
        parameters.add(new BasicNameValuePair("studentId", studentId));
        // An id of zero or less leaves the id parameter out, while a positive id such as 7 is sent
        // as "7".
        if (id > 0) {
            parameters.add(new BasicNameValuePair("id", String.valueOf(id)));
        }
        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/classRoom/record/saveRecordOfStudent", parameters, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        // This call serves only to throw when data is absent or not an object,
                        // which turns such a reply into failure 1000. The view's success handler
                        // is always passed null.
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
