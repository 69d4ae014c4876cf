/*
 * Loads all course packages for a teacher in a single request and gives the view either the parsed
 * list or a numeric failure code. The codes used are 1000 for a server or parse error, 1001 for a
 * network failure and 1002 for an empty list. The start and cancel methods do nothing, so loading
 * only happens when retrieveCoursePackages is called.
 */
package com.zenritec.chatui.teacher.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.teacher.contract.CoursePackagesListContract;
import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CoursePackagesListPresenter extends BasePresenter implements CoursePackagesListContract.ICoursePackagesListPresenter{

    private CoursePackagesListContract.ICoursePackagesListView mView;

    public CoursePackagesListPresenter(CoursePackagesListContract.ICoursePackagesListView view) {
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
    public void retrieveCoursePackages(String teacherId){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("teacherId", teacherId));
        // Asking for page 1 with a page size of 10000 returns the whole list in one call, so there
        // is no paging.
        params.add(new BasicNameValuePair("pageNumber", "1"));
        params.add(new BasicNameValuePair("pageSize", "10000"));
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/ajax/lessonPack/classProductList", params, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String data) {
                // Results that arrive after the view is no longer active are dropped. Only
                // onSuccess checks this; onSending and onFail call the view regardless.
                if(mView.isActive()){
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        if (dataObject.getInt("code") == 200) {
                            JSONObject object = dataObject.getJSONObject("data");
                            // Gson maps each JSON object in "list" onto the public fields of
                            // CoursePackageModel by field name.
                            List<CoursePackageModel> coursePackageList = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<CoursePackageModel>>() {
                            }.getType());
                            // A successful reply with no packages is reported as 1002, separate
                            // from errors, so the view can show an empty state.
                            if(coursePackageList==null || coursePackageList.size()==0){
                                mView.onRetrieveCoursePackagesFail(1002);
                                return;
                            }

                            mView.onRetrieveCoursePackagesSuccess(coursePackageList);
                        } else {
                            mView.onRetrieveCoursePackagesFail(1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mView.onRetrieveCoursePackagesFail(1000);
                    }
                }

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartRetrieveCoursePackages();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.onRetrieveCoursePackagesFail(1001);
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }
}
