/*
 * Fetches the ranking list for one student and marks a ranking as read, each through a
 * SimpleAsyncTask whose listener maps the outcome to view calls. start() runs the fetch only on
 * the first start. retrieveRankings sends the student id, parses the reply's data.items array into
 * RankingModel objects and reports either the list or a failure message. updateRankingReadStaus
 * sends the student id and the model's id and shows a loading indicator while sending. On success
 * it sets the model's read status and hands that same object back to the view.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts.RankingListContract;
import com.zenritec.chatui.model.RankingModel;
import com.zenritec.chatui.utils.SimpleAsyncTask;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RankingListPresenter extends BasePresenter implements RankingListContract.IRankingPresenter {

    private RankingListContract.IRankingView mView;
    private String stuId;

    public RankingListPresenter(RankingListContract.IRankingView mView, String stuId) {
        this.mView = mView;
        this.stuId = stuId;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

        if (mFirstLoad) {
            retrieveRankings(stuId);
        }
        mFirstLoad = false;

    }

    @Override
    public void cancel() {

    }

    public void retrieveRankings(String studentId) {

        final String relativeUrl = "wechat/api/statistical/getRankingListByStudent";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("studentId", studentId));
        // The endpoint URL is the application's DOMIAN prefix followed by the relative path, and
        // the only parameter is the student id.
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + relativeUrl, parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String originalResponse) {
                // Replies that arrive after the view has gone inactive are dropped entirely.
                if (mView.isActive()) {
                    List<RankingModel> rankings = null;
                    try {
                        JSONObject jsonObject = new JSONObject(originalResponse);
                        // Any success value other than 1 is reported as a server error. A missing
                        // success, data or items field, or malformed JSON, throws and lands in the
                        // catch, which shows the network message instead.
                        if (jsonObject.getInt("success") == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The TypeToken keeps the List<RankingModel> element type that erasure
                            // would otherwise lose, so Gson builds RankingModel objects rather
                            // than maps.
                            rankings = new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<RankingModel>>() {
                            }.getType());
                        } else {
                            mView.onFail("服务器异常,请稍后重试");
                            return;
                        }
                    } catch (Exception e) {
                        mView.onFail("请检查网络是否可用");
                        return;
                    }

                    // An empty items array is reported with the not-found message, so onSuccess
                    // only ever receives a list with at least one ranking.
                    if (rankings == null || rankings.size() == 0) {
                        mView.onFail("没找到相关信息");
                    } else {
                        mView.onSuccess(rankings);
                    }
                }
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // Unlike the other callbacks in this file, this one does not check isActive.
                mView.onStartRetrieveRanking();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                if (mView.isActive()) {
                    mView.onFail("请检查网络是否可用");
                }
            }
        });
        task.execute();

    }

    @Override
    public void updateRankingReadStaus(String stuId, final RankingModel rankingModel) {

        final String relativeUrl = "wechat/api/setRead";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("sid", stuId));
        parameters.add(new BasicNameValuePair("categoryId", String.valueOf(rankingModel.id)));
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + relativeUrl, parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String originalResponse) {
                // The reply body is not inspected; any successful response counts as the ranking
                // having been read.
                mView.dismissLoadingIndicator();
                // The passed model is changed in place, so the view receives the same instance it
                // supplied, now with readStatus 1.
                rankingModel.readStatus = 1;
                mView.onUpdateRankingReadStatusSuccess(rankingModel);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                // The failure is shown as a toast through the application context rather than
                // through the view.
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
            }
        });
        task.execute();

    }
}
