/*
 * Creates a course on the server and uploads a course cover image, each through an asynchronous
 * HTTP task whose listener reports start, success and failure to the view. A saved course comes
 * back as JSON and is copied into a PrepareLessonResultModel. That model is inserted into the
 * local lesson database, posted on RxBus2, then handed to the view. uploadCover first asks for a
 * Qiniu upload token for a timestamp-named key, then uploads the file under that key and returns a
 * URL built from it. The constructor registers this presenter with the view, so the view can call
 * back into it.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.domain.RxBus2;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditCourseContract;
import com.zenritec.chatui.db.PrepareLessonDBHelper;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.constant.C;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCoursePresenter extends BasePresenter implements EditCourseContract.IEditCoursePresenter {
    private EditCourseContract.IEditCourseView mView;
    public EditCoursePresenter(EditCourseContract.IEditCourseView view) {
        this.mView = view;
        mView.setPresenter(this);
    }
    @Override
    public void saveCourse(String cover, String teacherId, String teacherName, final String title, final String work) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("teacherId",teacherId));
        params.add(new BasicNameValuePair("teacherName",teacherName));
        params.add(new BasicNameValuePair("className",title));
        params.add(new BasicNameValuePair("summary",work));
        params.add(new BasicNameValuePair("cover", cover));
        // These three values are fixed on every save rather than taken from the caller; the group
        // id is always sent empty.
        params.add(new BasicNameValuePair("auditingStatus", "1"));
        params.add(new BasicNameValuePair("groupId", ""));
        params.add(new BasicNameValuePair("categoryId", "2"));
         RevisedAsyncTask task = new RevisedAsyncTask(C.REST_API_GENERATE_COURSE, params, null);
         task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
             @Override
             public void onSuccess(RevisedAsyncTask task, String result) {
                 try {
                     JSONObject object = new JSONObject(result);
                     // Only code 200 counts as success. Any other code goes to the failure
                     // message. A missing "code" or "data" key makes getInt or getJSONObject
                     // throw, which also lands in the catch below.
                     if (object.getInt("code") == 200){
                         JSONObject dataObject = object.getJSONObject("data");
                         PrepareLessonResultModel model = new PrepareLessonResultModel();
                         model.service_className = dataObject.getString("className");
                         model.name = dataObject.getString("className");
                         // The creation time comes from the device clock, not from the server
                         // response. It is read separately from the millisecond value stored in
                         // date, so the two can differ by a millisecond.
                         model.service_createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                         model.date = System.currentTimeMillis()+"";
                         // The id is read as an int and stored as a string. A non-numeric id
                         // throws and is reported as a server error.
                         model.service_id = dataObject.getInt("id")+"";
                         model.service_status = dataObject.getInt("auditingStatus")+"";
                         // Summary is the only optional field here: if it is absent it becomes an
                         // empty string, while every other read key must be present.
                         if(dataObject.has("summary")){
                             model.service_summary = dataObject.getString("summary");
                         }else{
                             model.service_summary = "";
                         }
                         model.service_teacherId = dataObject.getInt("teacherId")+"";
                         model.service_teacherName = dataObject.getString("teacherName");
                         model.groupId = "";
                         model.templet = 0;
                         // The database insert runs before the RxBus2 post and the view callback.
                         // As a result, every receiver gets a model whose app_db_id is already
                         // set; the long row id is narrowed to int.
                         model.app_db_id = (int) PrepareLessonDBHelper.getInstance().insert(model);
                         RxBus2.instance().post(model);
                         mView.onSaveCourseSuccess(model);

                     }else{
                         mView.onSaveCourseFail("服务器异常，请稍后重试");
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                     mView.onSaveCourseFail("服务器异常，请稍后重试");
                 }
             }

             @Override
             public void onSending(RevisedAsyncTask task) {
                 mView.onStartSavingCourse();
             }

             @Override
             public void onFail(RevisedAsyncTask task, String failreason) {
                 // The failure reason from the task is dropped; the view always gets the
                 // network-check message.
                 mView.onSaveCourseFail("请检查网络是否可用");
             }

             @Override
             public void onCancel(RevisedAsyncTask task) {

             }
         });
         task.execute();
    }

    @Override
    public void uploadCover(final File coverFile) {
        // The key is the current millisecond plus ".jpg", whatever the file's real format. The
        // same key goes into the token request, the upload and the returned URL, so all three must
        // stay in step.
        final String key =  System.currentTimeMillis() + ".jpg";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("bucketName","word"));
        parameters.add(new BasicNameValuePair("fileName",key));
        SimpleAsyncTask task = new SimpleAsyncTask("https://wechat.courseapp.example/wechat/api/getUptoken",parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String token = object.getString("uptoken");
                    // The upload finishes asynchronously in complete(), after onSuccess has
                    // returned. For that reason, only a bad token response is caught by the
                    // surrounding try.
                    QiNiuUploadManager.getInstance().uploadFile(coverFile, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            if(responseInfo.isOK()){
                                // The URL is built from a fixed host and the key, not from
                                // anything in the upload response.
                                String url = "http://word.courseapp.example/"+key;
                                mView.onUploadUploadCoverSuccess(url);
                            }else{
                                mView.onUploadUploadCoverFail("服务器异常,请稍后重试");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onUploadUploadCoverFail("服务器异常,请稍后重试");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.onStartUploadCover();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.onUploadUploadCoverFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }

    @Override
    public void start() {
        mView.showContent();
    }

    @Override
    public void cancel() {

    }
}
