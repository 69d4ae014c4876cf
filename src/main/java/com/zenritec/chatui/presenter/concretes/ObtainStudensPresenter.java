/*
 * Fetches the students of one class, hands them to the view as StudentInfoModel objects and
 * reports problems through toasts. editTask reads the class id from the task parameters and calls
 * obtainStudents, which sends one request for page 1 with a page size of 10000. The success
 * callback maps each array entry field by field. Both the success and fail callbacks end the
 * view's loading state, but only a fully parsed success sets the loaded flag.
 */
package com.zenritec.chatui.presenter.concretes;

import android.widget.Toast;

import com.zenritec.chatui.contract.ObtainCourseVolumesContract;
import com.zenritec.chatui.model.StudentInfoModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ObtainStudensPresenter extends BasePresenter implements ObtainCourseVolumesContract.IObtainStudens {
    private List<NameValuePair> params;
    private ObtainCourseVolumesContract.showStudentsView mView;
    private SimpleAsyncTask asyncTask;
    private StapleActivity mActivity;
    private String classId;
    public ObtainStudensPresenter(ObtainCourseVolumesContract.showStudentsView showStudentsView, boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        mView = showStudentsView;
        // The view must also be a StapleActivity, which the toasts use as their context; any other
        // view type makes this cast throw ClassCastException.
        mActivity = (StapleActivity) mView;
        this.taskParams = taskParams;
    }

    @Override
    public void cancel() {
        if (asyncTask != null) {
            asyncTask.cancel();
        }

    }

    @Override
    public void editTask() {
        // Requires a classId entry in taskParams. It is kept in the classId field and sent as the
        // classGradesId parameter.
        classId = taskParams.get("classId");
        obtainStudents(classId);
    }

    @Override
    public void obtainStudents(String classId) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("classGradesId", classId));
        params.add(new BasicNameValuePair("page", "1"));
        // A page size of 10000 lets one call return the whole class without paging.
        params.add(new BasicNameValuePair("pageSize", "10000"));
        SimpleAsyncTask obtainStudensAsyncTask = new SimpleAsyncTask("https://app.example/wechat/api/findClassStudentsByClassGradesId", params,
                null, mView);
        obtainStudensAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String s) {
                List<StudentInfoModel> ls = new ArrayList<>();
                try {
                    JSONObject JSONObj = new JSONObject(s);
                    if (JSONObj.getInt("success") == 1) {

                        // Every entry needs gradesStatus, studentName, id and epalId. A missing
                        // key throws JSONException, which skips display entirely and shows the
                        // data-error toast, so a partial list is never shown.
                        JSONArray jsonArray = JSONObj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            StudentInfoModel studentInfoModel = new StudentInfoModel();
                            int gradesStatus = jsonObject.getInt("gradesStatus");
                            String studentName = jsonObject.getString("studentName");
                            int id1 = jsonObject.getInt("id");
                            studentInfoModel.setId(id1);
                            studentInfoModel.setStudentName(studentName);
                            studentInfoModel.setGradesStatus(gradesStatus);
                            studentInfoModel.epalId = jsonObject.getString("epalId");
                            ls.add(studentInfoModel);
                        }
                        mView.showContent();

                        mView.displayContent(ls);
                        // Set only here: a server-reported failure or a parse error leaves the
                        // presenter not loaded.
                        setHasLoaded(true);
                    } else {
                        GlobalToast.showFailureToast(mActivity, "服务器异常，请稍后重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "数据异常", Toast.LENGTH_SHORT);
                }
                // Runs after success, server failure and parse errors alike, so the loading state
                // ends once any response arrives.
                mView.endLoading();
            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String s) {
                mView.endLoading();
                GlobalToast.showFailureToast(mActivity, "数据获取失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {

            }
        });
        asyncTask = obtainStudensAsyncTask.execute();
    }

}
