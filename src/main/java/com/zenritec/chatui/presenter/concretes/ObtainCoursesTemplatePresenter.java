/*
 * Builds a teacher's list of course templates from the local database and then reconciles it with
 * the server list, which takes precedence. A background AsyncTask first loads the local rows
 * marked templet == 1 into the shared courses list. Its onPostExecute then starts the server
 * request, so the two steps always run in that order. The server handler deletes local templates
 * the server no longer lists, inserts server templates not yet held, and always ends by showing
 * either the list or the empty page. reload clears the list and the loaded flag.
 */
package com.zenritec.chatui.presenter.concretes;

import android.os.AsyncTask;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.CourseTemplatesContract;
import com.zenritec.chatui.db.PrepareLessonDBHelper;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ObtainCoursesTemplatePresenter extends BasePresenter implements CourseTemplatesContract.IObtainCourseTemplatesPresenter {
    private CourseTemplatesContract.IDisplayCourseTemplatesView mView;
    /**
     * Shared by both steps. Filled off the main thread in doInBackground, then read and changed in
     * the HTTP callbacks, and emptied only by reload.
     */
    private List<PrepareLessonResultModel> courses = new ArrayList<>();
    private SimpleAsyncTask obtainCourseTemplateOnLineTask;
    private SimpleAsyncTask deleteSpecificCourseTask;
    private String teacherId;
    private AsyncTask<String, Integer, Boolean> obtainLocalCourseTemplateTask;

    public ObtainCoursesTemplatePresenter(boolean isLoadTask, Map<String, String> taskParams, CourseTemplatesContract.IDisplayCourseTemplatesView mView) {
        super(isLoadTask, taskParams);
        this.mView = mView;
    }

    @Override
    public void cancel() {
        if (obtainLocalCourseTemplateTask != null) obtainLocalCourseTemplateTask.cancel(true);
        if (obtainCourseTemplateOnLineTask != null) obtainCourseTemplateOnLineTask.cancel();
        if (deleteSpecificCourseTask != null) deleteSpecificCourseTask.cancel();
    }

    @Override
    public void reload() {
        setHasLoaded(false);
        courses.clear();
    }

    @Override
    public void editTask() {
        // Stored in the field as well, since both steps of the chain query by this id.
        teacherId = taskParams.get("teacherId");
        obtainCourseTemplates(teacherId);
    }

    public void obtainCourseTemplates(String teacherId) {
        obtainLocalCourse(teacherId);

    }

    //获取本地的数据
    private void obtainLocalCourse(final String teacherId) {
        obtainLocalCourseTemplateTask = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                QuasaraApplication.user.getMobile();
                // Only rows with templet == 1 are kept, appended to whatever courses already
                // holds, so reload must run first to avoid duplicates.
                List<PrepareLessonResultModel> dbCourses = PrepareLessonDBHelper.getInstance().query(teacherId);
                if (dbCourses != null && dbCourses.size() > 0) {
                    for (PrepareLessonResultModel model : dbCourses) {
                        if (model.templet == 1)
                            courses.add(model);
                    }
                }
                return false;
            }

            @Override
            protected void onPreExecute() {
                mView.loadingNoCancel();

            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                mView.endLoading();
                // The server request starts from onPostExecute, so it always sees the local rows
                // already in courses.
                obtainCoursesOnLine(teacherId);
            }
        };
        obtainLocalCourseTemplateTask.execute("");
    }

    //获取服务器的数据 某些被删除了本地没删除的会在这里处理
    private void obtainCoursesOnLine(final String teacherId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Asks for page 1 with a page size of 1000, so only one page of templates is fetched.
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("pageSize", "1000"));
        params.add(new BasicNameValuePair("teacherId", teacherId));
        SimpleAsyncTask getCoursesTask = new SimpleAsyncTask(C.REST_API_OBTAIN_COURSE_TEMPLATE, params, null, mView);
        getCoursesTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String rawStr) {

                try {
                    BasicModel<List<CourseOnLineModel>> model = new Gson().fromJson(rawStr, new TypeToken<BasicModel<List<CourseOnLineModel>>>() {
                    }.getType());
                    // The reconciliation below runs only when success is 1 and data is non-empty.
                    // Otherwise the finally block shows the local rows unchanged, so an empty
                    // server reply deletes nothing.
                    if (model.success == 1) {
                        List<CourseOnLineModel> courseOnLineModels = model.data;
                        if (courseOnLineModels != null && courseOnLineModels.size() > 0) {
                            //先删除在db里面的但服务器没有的//以服务器为准
                            boolean isHasIt = false;
                            // Iterates over a copy so that courses.remove can run inside the loop
                            // without disturbing the iteration.
                            List<PrepareLessonResultModel> copy = new ArrayList<PrepareLessonResultModel>(courses);
                            for (int i = 0; i < copy.size(); i++) {
                                for (int j = 0; j < courseOnLineModels.size(); j++) {
                                    // Local service_id strings are parsed and compared with server
                                    // ids. For example, local ids "3" and "7" against server ids 7
                                    // and 9: 3 is deleted from the database and the list, and 7
                                    // stays.
                                    if (courseOnLineModels.get(j).id == Integer.parseInt(copy.get(i).service_id)) {
                                        isHasIt = true;
                                        break;
                                    }
                                }
                                if (!isHasIt) {
                                    PrepareLessonDBHelper.getInstance().delete(copy.get(i).app_db_id);
                                    courses.remove(copy.get(i));
                                }
                                // The flag is reset for each local row. Otherwise one match would
                                // keep every row after it.
                                isHasIt = false;
                            }
                            //添加db里面没有的
                            for (int i = 0; i < courseOnLineModels.size(); i++) {
                                CourseOnLineModel onLineModel = courseOnLineModels.get(i);
                                PrepareLessonResultModel prepareLessonResultModel = new PrepareLessonResultModel();
                                prepareLessonResultModel.app_db_isallupload = "1";
                                prepareLessonResultModel.service_className = onLineModel.className;
                                prepareLessonResultModel.name = onLineModel.className;
                                prepareLessonResultModel.date = onLineModel.createTime;
                                prepareLessonResultModel.service_createTime = onLineModel.createTime;
                                prepareLessonResultModel.service_id = onLineModel.id + "";
                                prepareLessonResultModel.service_teacherName = onLineModel.teacherName;
                                prepareLessonResultModel.service_teacherId = teacherId;
                                prepareLessonResultModel.service_summary = onLineModel.summary;
                                prepareLessonResultModel.description = onLineModel.summary;
                                prepareLessonResultModel.groupId = onLineModel.groupId;
                                prepareLessonResultModel.audioId = onLineModel.bookResId;
                                prepareLessonResultModel.service_cover = onLineModel.cover;

                                // The contains check relies on PrepareLessonResultModel's equals
                                // to tell whether this server template is already held. Only new
                                // ones get templet 1, a database row and the returned row id.
                                if (!courses.contains(prepareLessonResultModel)) {
                                    prepareLessonResultModel.templet = 1;
                                    long id = PrepareLessonDBHelper.getInstance().insert(prepareLessonResultModel);
                                    prepareLessonResultModel.app_db_id = (int) id;
                                    courses.add(prepareLessonResultModel);
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } finally {
                    if (courses.size() > 0) {
                        mView.showContent();
                        mView.displayCourseTemplates(courses);
                    } else {
                        mView.displayLoadEmptyPage();
                    }
                    setHasLoaded(true);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String res) {
                // On request failure the local templates alone are shown, with no reconciliation
                // and no database changes.
                if (courses.size() > 0) {
                    mView.showContent();
                    mView.displayCourseTemplates(courses);
                } else {
                    mView.displayLoadEmptyPage();
                }
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        // The returned task is kept so that cancel can stop it.
        obtainCourseTemplateOnLineTask = getCoursesTask.execute();
    }
}
