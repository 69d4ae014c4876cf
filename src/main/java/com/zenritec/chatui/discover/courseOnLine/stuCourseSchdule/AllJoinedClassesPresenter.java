/*
 * Loads a student's joined classes and sends class-status and name changes to the server,
 * reporting each outcome to the view. Each request is a SimpleAsyncTask with form parameters. Its
 * callbacks parse the JSON reply and treat success equal to 1 as success. Other replies, parse
 * errors and network failures are mapped onto the view's fail callbacks. The constructor registers
 * this presenter with the view, and start loads the list only while mFirstLoad is set.
 */
package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import android.app.Activity;

import com.zenritec.chatui.model.JoinedClassModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AllJoinedClassesPresenter extends BasePresenter implements AllJoinedClassesContract.IAllJoinedClassesPresenter{

    private AllJoinedClassesContract.IAllJoinedClassesView mView;
    private String studentId;

    public AllJoinedClassesPresenter(AllJoinedClassesContract.IAllJoinedClassesView allJoinedClassesView, Activity mActivity, String studentId) {
        mView = allJoinedClassesView;
        allJoinedClassesView.setPresenter(this);
        this.studentId = studentId;
    }

    @Override
    public void start() {
        // mFirstLoad comes from BasePresenter. It is cleared after the first call, so later calls
        // to start do not fetch the list again and append duplicates.
        if (mFirstLoad) {
            obtianAllJoinedClasses(studentId);
        }
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    public void obtianAllJoinedClasses(String studentId){
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("studentId", studentId));
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_ALL_JOINED_CLASSES, parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                // Replies that arrive after the view is no longer active are dropped.
                if (mView.isActive()) {
                    try {
                        JSONObject d = new JSONObject(result);
                        // On success 1, data.items is parsed into models with Gson. A null or
                        // empty list is reported as type 0 (nothing found). A success value other
                        // than 1, malformed JSON or a Gson parse error is reported as type 1.
                        if (d.getInt("success") == 1) {
                            JSONObject jo = d.getJSONObject("data");
                            try {
                                List<JoinedClassModel> joinedClasses =
                                        new Gson().fromJson(jo.getJSONArray("items").toString(), new TypeToken<List<JoinedClassModel>>(){
                                        }.getType());
                                if(joinedClasses == null || joinedClasses.size() <= 0){
                                    mView.onLoadAllJoinedClassesFail(0);
                                }else{
                                    mView.showContent();
                                    mView.onLoadedAllJoinedClasses(joinedClasses);
                                }
                            }catch (JsonSyntaxException e){
                                e.printStackTrace();
                                mView.onLoadAllJoinedClassesFail(1);
                            }
                        } else {
                            mView.onLoadAllJoinedClassesFail(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.onLoadAllJoinedClassesFail(1);
                    }
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // Runs before the request, so the view can choose between a full loading page and
                // an indicator.
                mView.onLoadingAllJoinedClasses();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String result) {
                if (mView.isActive()) {
                    mView.onLoadAllJoinedClassesFail(1);
                }
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }

    @Override
    public void modifyClassStatus(String studentId, final JoinedClassModel joinedClass) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("studentId", studentId));
        parameters.add(new BasicNameValuePair("gradesId", String.valueOf(joinedClass.classGradesId)));
        // The status is sent negated, so a class at 1 is sent as -1 and one at -1 as 1. This is
        // the same value the model takes locally on success.
        parameters.add(new BasicNameValuePair("gradesStatus", String.valueOf(-joinedClass.gradesStatus)));
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_QUIT_VIRTUAL_GRADE, parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                // The status flips only when the server answers success 1.
                mView.dismissLoadingIndicator();
                try {
                    if (new JSONObject(result).getInt("success") == 1) {
                        // The fragment's success callback reads this flipped value in place to
                        // choose its toast and the window to close.
                        joinedClass.gradesStatus = -joinedClass.gradesStatus;
                        mView.onModifyClassStatusSuccessfully(joinedClass);
                    } else {
                        mView.displayFailIndicator("服务器异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.displayFailIndicator("请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // The indicator stays up while the request runs; the success and fail callbacks
                // both dismiss it first.
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String result) {
                mView.dismissLoadingIndicator();
                mView.displayFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }

    @Override
    public void modifyStuName(String studentId, final String newName) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // This endpoint takes the student id under the key "id", not "studentId".
        parameters.add(new BasicNameValuePair("id", studentId));
        parameters.add(new BasicNameValuePair("name", newName));
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_SAVE_STUDENT_NAME, parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                mView.dismissLoadingIndicator();
                // When the server answers success 1, the name passed in, not anything from the
                // response, is reported back as the saved name.
                try {
                    if (new JSONObject(result).getInt("success") == 1) {
                        mView.onModifyStuNameSuccessfully(newName);
                    } else {
                        mView.displayFailIndicator("服务器异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.displayFailIndicator("请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String result) {
                mView.dismissLoadingIndicator();
                mView.displayFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }
}
