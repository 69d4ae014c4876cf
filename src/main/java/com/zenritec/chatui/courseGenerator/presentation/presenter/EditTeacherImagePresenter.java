/*
 * Handles a teacher's images in two separate steps, each through a RevisedAsyncTask whose listener
 * reports to its own view callbacks. uploadImage asks for a Qiniu upload token for a
 * timestamp-named key, uploads the file, and gives the view a URL built from that key.
 * saveTeacherImage posts a cover value and the teacher id to the update-teacher-info endpoint. It
 * then replaces the model's cover list with the array the server returns. The two steps share no
 * state here, and start and cancel do nothing.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditTeacherImageContract;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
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

public class EditTeacherImagePresenter extends BasePresenter implements EditTeacherImageContract.IEditImagePresenter {
    private EditTeacherImageContract.IEditImageView mView;
    public EditTeacherImagePresenter(EditTeacherImageContract.IEditImageView view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void uploadImage(File file) {
        // The key is the current millisecond plus ".jpg". It is used unchanged for the token
        // request, the upload and the URL handed to the view.
        final String key = System.currentTimeMillis() + ".jpg";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("bucketName","word"));
        parameters.add(new BasicNameValuePair("fileName",key));
        // A final copy is needed so the anonymous listener and the upload handler can refer to the
        // file.
        final File uploadedFile = file;
        RevisedAsyncTask task = new RevisedAsyncTask("https://wechat.courseapp.example/wechat/api/getUptoken",parameters, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String token = object.getString("uptoken");
                    // The upload result arrives later in complete(). Only a bad token response is
                    // caught by the try around this call.
                    QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            if(responseInfo.isOK()){
                                // The URL comes from a fixed host and the key, not from the upload
                                // response.
                                String url = "http://word.courseapp.example/"+key;
                                mView.onUploadImageSuccess(url);
                            }else{
                                mView.onUploadImageFail("服务器异常，请稍后重试");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUploadImageFail("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartUploadingImage();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onUploadImageFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }

    @Override
    public void saveTeacherImage(String covers, final TeacherProfileModel teacherProfileModel) {
        List<NameValuePair> params = new ArrayList<>();
        // The covers string is sent as one parameter exactly as the caller built it; this method
        // does not split or check it.
        params.add(new BasicNameValuePair("cover",covers));
        params.add(new BasicNameValuePair("id",String.valueOf(teacherProfileModel.id)));

        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/teacher/classTeacherHandle/updateTeacherInfo",
                params, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getInt("code")==200) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // The server's cover array replaces model.cover as a whole, parsed by Gson
                        // into List<String>. If cover is missing or is not a JSON array,
                        // getJSONArray throws and the server-error message is shown.
                        teacherProfileModel.cover = new Gson().fromJson(dataObject.getJSONArray("cover").toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                        mView.onUpdateImageSuccess(teacherProfileModel);
                    }else{
                        mView.onUpdateImageFail("服务器异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUpdateImageFail("服务器异常，请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartUpdateImage();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                // The task's failure reason is dropped, and the view always gets the network-check
                // message.
                mView.onUpdateImageFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }
}
