/*
 * Fetches one student's ranking, turns it into a "beaten x percent" summary line, and marks a
 * ranking category as read. Each request runs through a RevisedAsyncTask whose listener maps the
 * outcome to view calls. start() runs the fetch only on the first start. Only the first element of
 * the reply's data array is used, and its student id and category id are passed to the view along
 * with the summary. updateRankingReadStaus shows a loading indicator while sending and reports
 * success without reading the reply.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts.RankingContract;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingPresenter extends BasePresenter implements RankingContract.IRankingPresenter {

    private RankingContract.IRankingView mView;
    private String studentId;

    public RankingPresenter(RankingContract.IRankingView mView, String studentId) {
        this.mView = mView;
        this.studentId = studentId;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

        if (mFirstLoad) {
            retrieveRankings(studentId);
        }
        mFirstLoad = false;

    }

    @Override
    public void cancel() {

    }

    public void retrieveRankings(String studentId) {

        final String relativeUrl = "wechat/api/statistical/getRankByStudentId";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("studentId", studentId));
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + relativeUrl, parameters, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String originalResponse) {
                if (mView.isActive()) {
                    String rankingSummary = null;
                    // The -1 values are placeholders and this local studentId shadows the
                    // parameter. The view sees these values only when a summary was built, and by
                    // then both have been read from the reply.
                    int studentId = -1;
                    int categoryId = -1;
                    try {
                        JSONObject json = new JSONObject(originalResponse);
                        // The reply's data field must be an array; a missing field or a non-array
                        // value throws and is reported with the network message.
                        JSONArray data = json.getJSONArray("data");
                        // Only the first entry is read. With an empty array the summary stays null
                        // and the not-found message is shown instead.
                        if (data.length() != 0) {
                            JSONObject jsonObject = data.getJSONObject(0);
                            int rank = jsonObject.getInt("rank");
                            int total = jsonObject.getInt("total");
                            studentId = jsonObject.getInt("studentId");
                            categoryId = jsonObject.getInt("categoryId");
                            // share of people ranked below this student
                            int percentage = Math.round(100 * (1 - rank * 1.0f / total) );
                            rankingSummary = "你击败了" + percentage + "%的人";
                        }
                    } catch (Exception e) {
                        // After the stack trace is printed, a parse failure shows the same network
                        // message as a transport failure.
                        e.printStackTrace();
                        mView.onFail("请检查网络是否可用");
                        return;
                    }

                    if (rankingSummary == null) {
                        mView.onFail("没找到相关信息");
                    } else {
                        mView.onSuccess(studentId, categoryId, rankingSummary);
                    }
                }
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                // This callback runs without the isActive check that the other callbacks make.
                mView.onStartRetrieveRanking();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                if (mView.isActive()) {
                    mView.onFail("请检查网络是否可用");
                }
            }
        });
        task.execute();

    }

    @Override
    public void updateRankingReadStaus(String stuId, String categoryId) {

        final String relativeUrl = "wechat/api/setRead";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("sid", stuId));
        // The category id is passed through as the string it was given, while RankingListPresenter
        // converts a model's numeric id.
        parameters.add(new BasicNameValuePair("categoryId", categoryId));
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + relativeUrl, parameters, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String originalResponse) {
                // The body is not parsed; any successful response counts as read, and the view is
                // notified without any ranking data.
                mView.dismissLoadingIndicator();
                mView.onUpdateRankingReadStatusSuccess();
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
            }
        });
        task.execute();

    }
}
