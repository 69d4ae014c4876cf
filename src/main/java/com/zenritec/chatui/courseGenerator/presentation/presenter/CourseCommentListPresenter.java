/*
 * Loads the comments of one classroom as seen by one user. It gives the view the comment list and
 * whether that user has already commented. start fetches with the IDs captured at construction,
 * and fetchCourseComment can also be called directly with other IDs. A single request with a very
 * large page size asks for the whole list at once.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.CourseCommentListContract;
import com.zenritec.chatui.courseGenerator.presentation.model.CourseCommentModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CourseCommentListPresenter extends BasePresenter implements CourseCommentListContract.ICourseCommentListPresenter {
    private  CourseCommentListContract.ICourseCommentListView mView;
    private int userId;
    private int classRoomId;
    public CourseCommentListPresenter(CourseCommentListContract.ICourseCommentListView view,int userId,int classRoomId){
        mView = view;
        this.userId = userId;
        this.classRoomId = classRoomId;
        mView.setPresenter(this);
    }
    @Override
    public void start() {
        fetchCourseComment(userId,classRoomId);
    }

    @Override
    public void cancel() {

    }

    public void fetchCourseComment(int userId,int classRoomId) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("classRoomId", String.valueOf(classRoomId)));
        parameters.add(new BasicNameValuePair("userId",String.valueOf(userId)));
        parameters.add(new BasicNameValuePair("pageNum,","1"));
        // A page size of 10000 asks for all comments in a single page.
        parameters.add(new BasicNameValuePair("pageSize", String.valueOf(10000)));
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN+"wechat/v2/classRoom/comment/getComment", parameters, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String mes) {
                List<CourseCommentModel> courseCommentModels;
                boolean hasCommented;
                try {
                    JSONObject JSONObj = new JSONObject(mes);
                    // A non-200 code reports 1000 and returns, so the success callback cannot also
                    // fire.
                    if (JSONObj.getInt("code")!=200) {
                        mView.onRetrieveCourseCommentFail(1000);
                        return;
                    }
                    JSONObject jsonObject = JSONObj.getJSONObject("data");
                    JSONObject commentList = jsonObject.getJSONObject("commentList");
                    // Gson maps data.commentList.list into CourseCommentModel objects. isComment 1
                    // means the user has commented; any other integer counts as not commented.
                    courseCommentModels = new Gson().fromJson(commentList.getJSONArray("list").toString(), new TypeToken<List<CourseCommentModel>>(){}.getType());
                    hasCommented = jsonObject.getInt("isComment") == 1;
                } catch (Exception e) {
                    // A malformed body or a missing key reports 1000 and returns before the
                    // success call.
                    e.printStackTrace();
                    mView.onRetrieveCourseCommentFail(1000);
                    return;
                }
                // Called outside the try block, so an exception thrown inside the view's handler
                // is not turned into a failure callback.
                mView.onRetrieveCourseCommentSuccess(hasCommented,courseCommentModels);
            }
            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartRetrievingCourseComment();
            }
            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                // Transport failure reports 1001, distinct from the 1000 used for bad or rejected
                // replies.
                mView.onRetrieveCourseCommentFail(1001);
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }

}
