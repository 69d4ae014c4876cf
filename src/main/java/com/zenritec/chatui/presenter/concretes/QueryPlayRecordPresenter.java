/*
 * Loads the play history of the bound machine from a REST endpoint into a play-record view, then
 * lets the user send a chosen record to the robot as an audio command or play it locally. editTask
 * runs queryPlayRecord, which builds one SimpleAsyncTask. Its listener parses the JSON, appends
 * the decoded records to the shared playRecords list and tells the view to show an empty, failed
 * or content state. pushToRobot and auditionAtLocal act on entries of that same list, so
 * auditionAtLocal needs a position among records already loaded. cancel stops the task that was
 * started last.
 */
package com.zenritec.chatui.presenter.concretes;

import android.content.Intent;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.activity.channel.PlayRecordActivity;
import com.zenritec.chatui.presenter.ipresenters.IQueryPlayRecordPresenter;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.views.iviews.IDisplayPlayRecordView;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPlayRecordPresenter extends BasePresenter implements IQueryPlayRecordPresenter {
    private IDisplayPlayRecordView mView;
    /**
     * Holds the most recently started query task so cancel can stop it; it stays null until the
     * first query runs.
     */
    private SimpleAsyncTask queryPlayRecordTask;
    private StapleActivity mActivity;
    /**
     * Records from each successful query are appended here, and the view is given the whole
     * accumulated list. Positions passed to auditionAtLocal index into this list.
     */
    private List<PlayRecordActivity.PlayRecrodModel> playRecords = new ArrayList<>();


    public QueryPlayRecordPresenter(IDisplayPlayRecordView view, boolean mIsLoadTask, Map<String,String> taskParams) {
        super(mIsLoadTask,taskParams);
        this.mView = view;
        // The same object serves as both view and activity, so the view passed in must be a
        // StapleActivity or this cast throws ClassCastException.
        mActivity = (StapleActivity)view;
    }

    @Override
    public void cancel() {
        // Guards the case where cancel is called before any query has started.
        if(null!=queryPlayRecordTask){
            queryPlayRecordTask.cancel(true);
        }
    }

    @Override
    public void setChannelId(String channelId) {

    }

    @Override
    public void registerSendMessageManager() {

    }

    @Override
    public void unregisterSendMessageManager() {

    }

    @Override
    public void editTask() {
        // Loading for this presenter is just the play-history query; it reads nothing from the
        // task parameters.
        queryPlayRecord();
    }

    public void queryPlayRecord() {
        // The id of the bound machine is appended to the URL as the epalId query parameter.
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_QUERY_EPAL_PLAY_HISTORY+"?epalId="+QuasaraApplication.boundmachine,null,null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Any success value other than 1 shows the server-error empty page. A missing
                    // success key throws into the catch below.
                    if(obj.getInt("success")==1){
                        JSONObject data = obj.getJSONObject("data");
                        JSONObject list = data.getJSONObject("list");
                        JSONArray item = list.getJSONArray("items");
                        // Gson decodes data.list.items into record models. An empty items array
                        // gives an empty list, which takes the empty-page branch.
                        List<PlayRecordActivity.PlayRecrodModel> records = new Gson().fromJson(item.toString(), new TypeToken<List<PlayRecordActivity.PlayRecrodModel>>() {
                        }.getType());
                        if(null==records||records.size()<=0){
                            mView.displayLoadEmptyPage("没找到播放历史记录");
                        }else {
                            playRecords.addAll(records);
                            mView.showContent();
                            // The full accumulated list is passed, not only the records from this
                            // response.
                            mView.displayPlayRecord(playRecords);
                        }
                    }else{
                        mView.displayLoadEmptyPage("服务器异常,请稍候重试");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // The load is marked done after every onSuccess outcome, including the empty and
                // server-error ones.
                setHasLoaded(true);
            }

            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {

            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String s) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                // A transport failure also counts as loaded, so the view shows the fail indicator
                // instead of waiting.
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {

            }
        });
        queryPlayRecordTask = task.execute();
    }

    @Override
    public void pushToRobot(PlayRecordActivity.PlayRecrodModel playRecord) {
        // Builds the audio command from the record's id (as a string), its name and its play URL,
        // with default option extras. The three leading 1 arguments are passed as they stand.
        String cmd = CommandGeneratorKt.audioCommand(1,1,1,
                String.valueOf(playRecord.id),playRecord.name,playRecord.playUrl,CommandGeneratorKt.createDefaultOptionExt());
        // The command is handed to SendCommandActivity, which is started from this activity with a
        // scene-transition animation bundle.
        SendCommandActivity.Companion.navigate(mActivity,null,cmd,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(mActivity));
    }

    @Override
    public void auditionAtLocal(int position) {
        // The record at this position is passed to the local player as the audio extra. A position
        // outside playRecords makes get throw IndexOutOfBoundsException.
        Intent toPlayer = new Intent(mActivity, TemporaryPlayerActivity.class).putExtra("audio",playRecords.get(position));
        mActivity.startActivity(toPlayer);
    }
}
