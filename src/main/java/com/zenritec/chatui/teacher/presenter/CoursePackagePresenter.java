/*
 * Creates or updates a course package on the server and uploads a cover image for it, passing each
 * result back to the edit view. Both operations build form pairs and run a RevisedAsyncTask. They
 * report progress through the view's callbacks: onStartUpdateImage when sending, a success
 * callback, or a fail callback with a message. Uploading the image takes two steps: it first asks
 * the server for an upload token, then hands the file to QiNiuUploadManager. The finished image
 * URL is meant to go into the model's cover before generateCoursePackage is called. No state is
 * kept between calls apart from the view reference.
 */
package com.zenritec.chatui.teacher.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.teacher.contract.EditCourseCommodityContract;
import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePackagePresenter extends BasePresenter implements EditCourseCommodityContract.IEditCourseCommodityPresenter {

    private EditCourseCommodityContract.IEditCourseCommodityView mView;

    public CoursePackagePresenter(EditCourseCommodityContract.IEditCourseCommodityView view) {
        this.mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void generateCoursePackage(final CoursePackageModel coursePackageModel) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("teacherId", String.valueOf(coursePackageModel.teacherId)));
        pairs.add(new BasicNameValuePair("integralSupport", String.valueOf(coursePackageModel.integralSupport)));
        pairs.add(new BasicNameValuePair("summary", coursePackageModel.summary));
        // Locale.US keeps the decimal separator a dot whatever the device locale is, and "#.00"
        // always gives two decimals, so a price of 12.5 is sent as "12.50".
        pairs.add(new BasicNameValuePair("price", new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(coursePackageModel.price)));
        pairs.add(new BasicNameValuePair("cover", coursePackageModel.cover));
        pairs.add(new BasicNameValuePair("name", coursePackageModel.name));
        pairs.add(new BasicNameValuePair("classRoomIds", coursePackageModel.classRoomIds));
        // A model still holding the default id of -1 (or 0) sends no "id" field, and the request
        // goes out as a new package. Only a model that already has a server id sends it.
        if (coursePackageModel.id > 0) {
            pairs.add(new BasicNameValuePair("id", String.valueOf(coursePackageModel.id)));
        }
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/ajax/lessonPack/createPkg", pairs, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String data) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // A reply that parses but has a code other than 200 shows the server's own
                    // "msg" text instead of the generic error.
                    if(dataObject.getInt("code")!=200){
                        mView.onGenertateCoursePackageFail(dataObject.getString("msg"));
                        return;
                    }
                    // The model passed in is changed in place. It gets the id the server returned
                    // and a createTime taken from the device clock, so the caller's object is the
                    // one handed back to the view.
                    int classroomPackageId = dataObject.getJSONObject("data").getInt("classroomPackageId");
                    coursePackageModel.id = classroomPackageId;
                    coursePackageModel.createTime = System.currentTimeMillis();
                    mView.onGenerateCoursePackageSuccess(coursePackageModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onGenertateCoursePackageFail("服务器异常,请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                // Generating a package reuses the same "start" callback as the image upload.
                mView.onStartUpdateImage();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onGenertateCoursePackageFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }

    @Override
    public void uploadImage(final File file) {
        // The time-based name serves both as the key in the token request and as the key under
        // which the file is uploaded, so the final URL can be built from it without reading the
        // upload response.
        final String pathName = System.currentTimeMillis() + ".jpg";
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("bucketName", "word"));
        pairs.add(new BasicNameValuePair("fileName", pathName));
        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask("https://app-server.example/wechat/api/getUptoken", pairs, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String data) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // A reply without "uptoken" throws JSONException and ends in the generic
                    // failure below.
                    String token = dataObject.getString("uptoken");
                    QiNiuUploadManager.getInstance().uploadFile(file, pathName, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                            if (rinfo.isOK()) {
                                // The URL is put together from the local pathName, not from the
                                // key returned by the upload.
                                final String headUrl = "http://images.example/" + pathName;
                                mView.onUpdateImageSuccess(headUrl);
                            } else {
                                mView.onUpdateImageFail("服务器异常，请稍后重试");
                            }
                        }
                    });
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
                mView.onUpdateImageFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        revisedAsyncTask.execute();
    }
}
