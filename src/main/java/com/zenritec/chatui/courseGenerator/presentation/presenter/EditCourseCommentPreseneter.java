/*
 * Sends a classroom comment with its scores to the server and hands the view either the saved
 * comment or a failure message. commitComment builds form parameters, escapes the content through
 * stringToUnicode, and posts them with RevisedAsyncTask. On success it parses the reply's data
 * object into a CourseCommentModel, then fills in local fields before passing it on. Network
 * failures and malformed or rejected replies each reach the view as a message string.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.presentation.contract.EditCourseCommentContract;
import com.zenritec.chatui.courseGenerator.presentation.model.CourseCommentModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCourseCommentPreseneter extends BasePresenter implements EditCourseCommentContract.IEditCourseCommentPresenter {

    private EditCourseCommentContract.IEditCourseCommentView mView;

    public EditCourseCommentPreseneter(EditCourseCommentContract.IEditCourseCommentView mView) {
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {

    }
    private String stringToUnicode(String str)
    {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<str.length();i++)
        {
            char c = str.charAt(i);
            sb.append("\\u"+Integer.toHexString(c));
        }
        return sb.toString();
    }
    @Override
    public void commitComment(int classRoomId, int userId, String content, int type, int auditingStatus, String imageUrls, boolean isAnonymous, float score, float classRoomScore, float teacherScore) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("classRoomId",String.valueOf(classRoomId)));
        nameValuePairs.add(new BasicNameValuePair("content",stringToUnicode(content)));
        nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(userId)));
        nameValuePairs.add(new BasicNameValuePair("type",String.valueOf(type)));
        nameValuePairs.add(new BasicNameValuePair("auditingStatus",String.valueOf(auditingStatus)));
        nameValuePairs.add(new BasicNameValuePair("imageUrls",imageUrls));
        // Scores below 1 are sent as 1, and others are rounded to the nearest whole number. For
        // example, 0.4 becomes 1 and 3.6 becomes 4. The same rule applies to teacherScore and
        // classRoomScore.
        nameValuePairs.add(new BasicNameValuePair("score", String.valueOf(score<1?1:Math.round(score))));
        nameValuePairs.add(new BasicNameValuePair("teacherScore", String.valueOf(teacherScore<1?1:Math.round(teacherScore))));
        nameValuePairs.add(new BasicNameValuePair("classRoomScore", String.valueOf(classRoomScore<1?1:Math.round(classRoomScore))));
        // The boolean is sent as 1 or 0.
        nameValuePairs.add(new BasicNameValuePair("isAnonymous", String.valueOf(isAnonymous?1:0)));
        final RevisedAsyncTask commentTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/classRoom/comment/saveComment", nameValuePairs, null);
        commentTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onCancel(RevisedAsyncTask task) {

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.onStartCommitComment();
            }

            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                JSONObject dataJSONObject;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 passes the server's own msg to the view and skips
                    // parsing.
                    if (code != 200) {
                        mView.onCommitCommentFail(jsonObject.getString("msg"));
                        return;
                    }
                    dataJSONObject = jsonObject.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onCommitCommentFail("服务器异常,请稍后重试");
                    return;
                }
                // dataJSONObject is set whenever this line is reached, because every failing path
                // above returns first.
                CourseCommentModel model = new Gson().fromJson(dataJSONObject.toString(), new TypeToken<CourseCommentModel>() {
                }.getType());
                //手动设置入库时间为本地当前时间，并设置用户头像和昵称。
                model.insertTime = System.currentTimeMillis();
                // Nickname and avatar come from the signed-in user in QuasaraApplication, so the
                // new comment can be shown without a refresh.
                model.nickName = QuasaraApplication.user.getNickName();
                model.headImgUrl = QuasaraApplication.user.getHeadImgUrl();
                mView.onCommitCommentSuccess(model);
            }


            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                // Every transport failure is reported as a network problem, whatever failreason
                // says.
                mView.onCommitCommentFail("请检查网络是否可用");
            }
        });
        // Nothing happens until execute is called. onSending then tells the view that the commit
        // has started.
        commentTask.execute();
    }
}
