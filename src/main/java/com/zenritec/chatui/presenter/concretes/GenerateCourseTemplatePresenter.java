/*
 * Drives the screen that turns a chosen course volume into a new course template. Volume lists are
 * fetched from the server one page at a time and shown in the view. On submit, the first checked
 * volume is recorded. An optional cover image is then uploaded with a freshly requested upload
 * token, and the template is created on the server. The server's reply is copied into a
 * PrepareLessonResultModel, stored in the local database and handed to the view for navigation.
 * The checked volume is shared state that the later save step reads, and the view object doubles
 * as the activity used for toasts.
 */
package com.zenritec.chatui.presenter.concretes;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.GenerateCourseTemplateContract;
import com.zenritec.chatui.db.PrepareLessonDBHelper;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GenerateCourseTemplatePresenter  extends BasePresenter implements  GenerateCourseTemplateContract.IGenerateCourseTemplatePresenter {
    private GenerateCourseTemplateContract.ICourseTemplateVolumesView mView;
    /**
     * Same object as mView, cast once so failure toasts can use it as a context.
     */
    private StapleActivity mActivity;
    /**
     * Holds only the most recent listing task, so cancel can stop it.
     */
    private SimpleAsyncTask obtainCourseVolumesTask;
    /**
     * Collects every volume received across pages; the local list in onSuccess shadows this field,
     * hence the qualified name there.
     */
    private List<CourseVolumeModel> courseVolumes = new ArrayList<>();
    /**
     * Set by generateCourseTemplate before any network call and read later by saveCourseOnLine and
     * its success callback.
     */
    private CourseVolumeModel checkedCourseVolume = null;
    /**
     * Next page to request, starting at 1; -1 means the last page has already been received.
     */
    private int currentPage = 1;
    public GenerateCourseTemplatePresenter(GenerateCourseTemplateContract.ICourseTemplateVolumesView mView, boolean isLoadTask, Map<String, String> params) {
        super(isLoadTask, params);
        this.mView = mView;
        // The view must also be a StapleActivity, otherwise construction throws
        // ClassCastException.
        mActivity = (StapleActivity)mView;
    }


    @Override
    public void cancel() {

        // Null until obtainCourseVolumes first runs. The token, upload and save requests are not
        // held here, so this call does not stop them.
        if(obtainCourseVolumesTask !=null){
            obtainCourseVolumesTask.cancel();
        }
    }

    @Override
    public void editTask() {
        // Each call loads the next page rather than reloading page 1.
        obtainCourseVolumes();
    }

    @Override
    public void obtainCourseVolumes() {

        // After the last page arrives, further calls show a no-more message and send no request.
        if(currentPage==-1){
            mView.displayLoadFailIndicator("没有更多了");
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page",""+currentPage));
        // Page size is fixed at 10, so pageCount from the server is counted in pages of 10.
        params.add(new BasicNameValuePair("pageSize","10"));
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_COURSE_VOLUMES,params,null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask asyncTack) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask asyncTack, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("success")==1){
                        JSONObject data = jsonObject.getJSONObject("data");
                        int pageCount = data.getInt("pageCount");
                        String infoList = data.getJSONArray("infoList").toString();
                        // The TypeToken keeps the generic element type so Gson builds
                        // CourseVolumeModel objects rather than maps.
                        List<CourseVolumeModel> courseVolumes = new Gson().fromJson(infoList, new TypeToken<List<CourseVolumeModel>>() {}.getType());
                        // An empty or null page shows a not-found message and leaves currentPage
                        // unchanged, so a retry asks for the same page again.
                        if(courseVolumes!=null && courseVolumes.size()>0){
                            GenerateCourseTemplatePresenter.this.courseVolumes.addAll(courseVolumes);
                            // With pageCount 3, pages 1 and 2 move currentPage to 2 and 3;
                            // page 3 returning items sets it to -1.
                            currentPage = currentPage>=pageCount?-1:currentPage+1;//-1则表示全部获取完毕
                            mView.showContent();
                            // Only this page's items go to the view; the running total stays in
                            // the field.
                            mView.displayCourseVolumes(courseVolumes);
                        }else{
                            mView.displayLoadFailIndicator("没找到课程资源,创建失败");
                        }
                    }else{
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }

                } catch (Exception e) {
                    // A parse error or a missing key in the reply lands here and is reported with
                    // the network message.
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // Marks loading done on every outcome inside onSuccess, including server-side
                // failure and parse errors.
                setHasLoaded(true);
            }

            @Override
            public void onFail(SimpleAsyncTask asyncTack, String errorMsg) {
                mView.displayLoadFailIndicator("请检查网络是否可用");

                // Transport failures also count as loaded, so the base class treats the load as
                // finished either way.
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask asyncTack) {

            }
        });
       // execute returns the task that is kept for cancel.
       obtainCourseVolumesTask = task.execute();
    }

    /**
     * @param coverFile coverFile可以为空
     * @param ShowVolumes
     */
    @Override
    public void generateCourseTemplate(final File coverFile, final String teacherId, final String teacherName, final String className, final String summary, List<CourseVolumeModel> ShowVolumes) {
        // The first checked volume wins and any later checked ones are ignored; an empty list
        // leaves checked null and ends in the toast below.
        CourseVolumeModel checked = null;
        for (int i = 0; i < ShowVolumes.size(); i++) {
            if(ShowVolumes.get(i).isChecked){
                checked = ShowVolumes.get(i);
                break;
            }
        }
        if(checked ==null){
            GlobalToast.showFailureToast(mActivity,"请选择音频",Toast.LENGTH_SHORT);
            return;
        }
        // Stored before branching so saveCourseOnLine sees it on both the direct path and the
        // upload path.
        checkedCourseVolume = checked;
        // A null or missing file skips the upload and falls back to the volume's own cover, which
        // may be an empty string.
        if(coverFile==null || !coverFile.exists()){
            String cover = checkedCourseVolume.cover;//可以为空
            saveCourseOnLine(cover,teacherId,teacherName,className,summary);
            return;
        }

        // The object key comes from the current millisecond clock, e.g. a clock value of 1234
        // gives "1234.jpg", so two submits in the same millisecond share a key.
        final String key = System.currentTimeMillis()+".jpg";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("bucketName","word"));
        params.add(new BasicNameValuePair("fileName",key));
        // The token request names both the bucket and the key, and the upload below uses that same
        // key.
        SimpleAsyncTask task = new SimpleAsyncTask("https://wechat.coursehub.example/wechat/api/getUptoken",params,null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask asyncTack) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask asyncTack, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String token = json.getString("uptoken");
                    //上传封面
                    mView.loadingNoCancel();
                    QiNiuUploadManager.getInstance().uploadFile(coverFile, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // The key here is the callback's parameter, which shadows the outer
                            // key.
                            if (info.isOK()) {
                                mView.endLoading();
                                // The stored cover is a fixed address prefix followed by the
                                // uploaded key.
                                String cover = "http://word.coursehub.example/" + key;
                                saveCourseOnLine(cover,teacherId,teacherName,className,summary);
                            } else {
                                mView.endLoading();
                                // A failed upload ends loading and shows a toast; no template is
                                // saved.
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A token reply without "uptoken" or with bad JSON ends here; the loading
                    // indicator was never shown, so nothing needs closing.
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask asyncTack, String errorMsg) {
                // If the token request fails, nothing is uploaded or saved.
                GlobalToast.showFailureToast(mActivity,"请检查网络是否可用",Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask asyncTack) {

            }
        });
        task.execute();

    }

    /**
     * Reads checkedCourseVolume for bookResId, so it must run only after generateCourseTemplate
     * has set that field.
     */
    private void saveCourseOnLine(String cover,String teacherId, String teacherName, String className, String summary) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("teacherId",teacherId));
        params.add(new BasicNameValuePair("teacherName",teacherName));
        params.add(new BasicNameValuePair("className",className));
        params.add(new BasicNameValuePair("summary",summary));
        params.add(new BasicNameValuePair("bookResId",checkedCourseVolume.id));
        params.add(new BasicNameValuePair("cover",cover));
        // auditingStatus and categoryId are sent with the same fixed values for every template.
        params.add(new BasicNameValuePair("auditingStatus","1"));
        params.add(new BasicNameValuePair("categoryId","2"));
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_POPULATE_COURSE_TEMPLATE,params,null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask asyncTack) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask asyncTack, String response) {

                try {
                    // The local record is filled from the server's echo rather than from the
                    // submitted arguments.
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("success")==1){
                        JSONObject data = jsonObject.getJSONObject("data");

                        //创建模板成功，保存到本地数据库
                        PrepareLessonResultModel prepareLessonResultModel = new PrepareLessonResultModel();
                        prepareLessonResultModel.service_className=data.getString("className");
                        // name, date and description mirror the matching service fields, so each
                        // value is stored twice.
                        prepareLessonResultModel.name=data.getString("className");
                        prepareLessonResultModel.service_createTime=data.getString("createTime");
                        prepareLessonResultModel.date=data.getString("createTime");
                        // Integer fields become strings by concatenation, e.g. id 42 becomes "42";
                        // a non-integer value throws and goes to the catch.
                        prepareLessonResultModel.service_id=""+data.getInt("id");
                        prepareLessonResultModel.service_sort=""+data.getInt("sort");
                        prepareLessonResultModel.service_status=""+data.getInt("auditingStatus");
                        prepareLessonResultModel.description=data.getString("summary");
                        prepareLessonResultModel.service_summary=data.getString("summary");
                        prepareLessonResultModel.service_teacherId=""+data.getInt("teacherId");
                        prepareLessonResultModel.service_teacherName=data.getString("teacherName");
                        // templet is set to 1 for every record created here.
                        prepareLessonResultModel.templet=1;
                        // Keeps the whole chosen volume as JSON, including its isChecked flag,
                        // which is true at this point.
                        prepareLessonResultModel.service_coursejson=new Gson().toJson(checkedCourseVolume);
                        // The insert returns a long row id, which is narrowed to int for
                        // app_db_id.
                        prepareLessonResultModel.app_db_id = (int)PrepareLessonDBHelper.getInstance().insert(prepareLessonResultModel);
                        //新增模板，自动跳到编辑页面
                        mView.displayEditScriptNav(prepareLessonResultModel,checkedCourseVolume);
                    }else{
                        mView.displayLoadFailIndicator("服务器异常，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while building the record or inserting it into the database is
                    // also reported with the network message.
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
            }

            @Override
            public void onFail(SimpleAsyncTask asyncTack, String errorMsg) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask asyncTack) {

            }
        });
        task.execute();
    }

    /**
     * Gson builds these through the no-argument constructor, so any field missing from the server
     * JSON keeps its empty-string or false default.
     */
    public static class CourseVolumeModel implements Serializable {
        public String cover ="";
        public String id = "";
        public String name ="";
        /**
         * Not set by the volume list reply; generateCourseTemplate looks for the first entry where
         * this flag is true.
         */
        public boolean isChecked = false;//本地临时字段，辅助UI
    }
}
