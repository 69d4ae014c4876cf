/*
 * Fetches a teacher's courses from the server and filters the loaded list by keyword on the
 * device. The teacherId given to the constructor is kept so that start() can trigger the first
 * fetch. Later, searchCourseByKeyWord works only on the list the caller passes in, which is
 * normally the one returned by onRetrieveCourseSuccess, and makes no network call.
 */
package com.zenritec.chatui.teacher.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.teacher.contract.TeacherPersonalCoursesContract;
import com.zenritec.chatui.teacher.model.CourseModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TeacherPersonalCoursesPresenter extends BasePresenter implements TeacherPersonalCoursesContract.ITeacherPersonalCoursesPresenter {

    private TeacherPersonalCoursesContract.ITeacherPersonalCoursesView mView;
    /**
     * This value is used only by start(); a direct call to retrieveCourses can pass a different
     * id.
     */
    private String teacherId;

    public TeacherPersonalCoursesPresenter(TeacherPersonalCoursesContract.ITeacherPersonalCoursesView view, String id) {
        this.mView = view;
        this.teacherId = id;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        retrieveCourses(teacherId);
    }

    @Override
    public void cancel() {

    }

    public void retrieveCourses(String teacherId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("teacherId", teacherId));
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/ajax/lessonPack/classList", params, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String data) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // An empty list and a server error both end in displayFailPage. A network
                    // failure goes to onRetrieveCourseFail instead, so the view tells these cases
                    // apart by which callback it receives.
                    if(dataObject.getInt("code")==200){
                        JSONObject object = dataObject.getJSONObject("data");
                        List<CourseModel> courses = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<CourseModel>>(){}.getType());
                        if(courses==null || courses.size()==0){
                            mView.displayFailPage("没找到相关课程");
                            return;
                        }
                        mView.onRetrieveCourseSuccess(courses);
                    }else{
                        mView.displayFailPage("服务器异常,请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayFailPage("服务器异常,请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartRetrieveCourse();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onRetrieveCourseFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }

    @Override
    public void searchCourseByKeyWord(final String keyWord, final List<CourseModel> courseModels) {
        // A null or empty source list fails at once, on the caller's thread, without calling
        // onStartSearchCourse.
        if (courseModels == null || courseModels.size() == 0) {
            mView.onSearchCourseFail("没找到相关课程");
            return;
        }
        mView.onStartSearchCourse();
        // The filtering runs on a new plain Thread, so onSearchCourseSuccess and
        // onSearchCourseFail are called on that thread and not on the thread that started the
        // search.
        new Thread() {
            @Override
            public void run() {
                List<CourseModel> searchedCourseModel = new ArrayList<>();
                for (int i = 0; i < courseModels.size(); i++) {
                    CourseModel courseModel = courseModels.get(i);
                    // The match is a case-sensitive substring test on className. An empty keyword
                    // matches every course, so searching for "" returns the whole list.
                    if (courseModel.className.contains(keyWord)) {
                        searchedCourseModel.add(courseModel);
                    }
                }
                if (searchedCourseModel.size() > 0) {
                    mView.onSearchCourseSuccess(searchedCourseModel);
                } else {
                    mView.onSearchCourseFail("没找到相关课程");
                }
            }
        }.start();
    }
}
