/*
 * Loads the channel list for the bound machine and marks which channel is selected. obtainChannels
 * first makes sure an "epal" row exists for QuasaraApplication.boundmachine, reading a stored
 * bindedChannelId when the row is already there. It then requests the list over HTTP through
 * SimpleAsyncTask. On success it marks the stored channel, or checks and saves the first one when
 * none is stored, and hands the list to the view. The channels list and channelId are shared
 * between that callback and getSelectedChannel, and cancel stops the pending request and closes
 * the database.
 */
package com.zenritec.chatui.presenter.concretes;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.manager.DataBaseManager;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.ChannelModel;
import com.zenritec.chatui.presenter.ipresenters.IObtainChannelsPresenter;
import com.zenritec.chatui.views.iviews.IDisplayChannelListView;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class ObtainChannelsPresenter extends BasePresenter implements IObtainChannelsPresenter {
    private IDisplayChannelListView mView;
    private SimpleAsyncTask obtainChannelTask;
    /**
     * Filled only by a successful response; stays null before the first load.
     */
    private List<ChannelModel> channels;
    private String channelId;

    public ObtainChannelsPresenter(IDisplayChannelListView view, boolean shouldLoadData, Map<String, String> params) {
        super(shouldLoadData,params);
        // A null channelId means no stored binding is known, which makes onSuccess pick and save
        // the first channel.
        channelId = null;
        mView = view;
    }

    @Override
    public void cancel() {
        if(obtainChannelTask!=null){
            obtainChannelTask.cancel();
        }
        // Each static DataBaseManager access here is preceded by getInstance with the application
        // context, and its return value is discarded.
        DataBaseManager.getInstance(QuasaraApplication.applicationContext);
        DataBaseManager.closeDB();
    }

    @Override
    public void editTask() {
        // Editing reruns the whole load, including the database lookup and the HTTP request.
        obtainChannels();
    }


    public void obtainChannels() {
        DataBaseManager.getInstance(QuasaraApplication.applicationContext);
        Cursor cursor_epal = DataBaseManager.getDB().query("epal", null,
                "epalId = ?", new String[]{QuasaraApplication.boundmachine},
                null, null, null);

        // A new machine gets its epal row and skips the binding lookup, so channelId keeps
        // whatever value it already had.
        if (cursor_epal.getCount() <= 0) {

            ContentValues cv = new ContentValues();
            cv.put("epalId", QuasaraApplication.boundmachine);

            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
            DataBaseManager.getDB().insert("epal", null, cv);

        } else {

            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
            Cursor cursor_channel = DataBaseManager.getDB().query("bindedChannel", new String[]{"bindedChannelId"},
                    "epalId = ?", new String[]{QuasaraApplication.boundmachine},
                    null, null, null);
            // Only the first bound row is read; any further rows for the same machine are ignored.
            if (cursor_channel.moveToNext()) {

                this.channelId = cursor_channel.getString(cursor_channel
                        .getColumnIndex("bindedChannelId"));
            }

            cursor_channel.close();

        }

        cursor_epal.close();

        String url = C.REST_API_OBTAIN_CHANNELS + "?userId=" + QuasaraApplication.boundmachine;

        SimpleAsyncTask task = new SimpleAsyncTask(url, null,null,mView);

        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask tk) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask t, String result) {
                try {
                    // The TypeToken keeps the generic type, so Gson builds ChannelModel elements
                    // rather than maps.
                    BasicModel<List<ChannelModel>> baseModel = new Gson().fromJson(result, new TypeToken<BasicModel<List<ChannelModel>>>(){}.getType());
                    // Only a success value of 1 counts; any other value shows the server-error
                    // indicator.
                    if (baseModel.success == 1) {
                        channels = baseModel.data;

                        if (channels != null && channels.size() > 0) {

                            // 数据库查到的频道id和获取到的频道列表比对，注明是否是已经勾选过的频道
                            if (!TextUtils.isEmpty(channelId)) {

                                for (ChannelModel channel : channels) {
                                    // If the stored id matches no channel, nothing is checked and
                                    // nothing is saved, so getSelectedChannel returns null.
                                    if (channel.channelId.equals(channelId)) {

                                        channel.isChecked = true;
                                    }
                                }


                            } else {
                                //上次没有绑定过频道的情况下，第一次将channel列表中第一个加到bindedChannel并为其赋选中
                                channels.get(0).isChecked = true;
                                // For a list [A, B], A is checked and the row (boundmachine,
                                // A.channelId) is inserted, so the next load takes the matching
                                // branch; channelId itself is not updated here.
                                ContentValues cv = new ContentValues();
                                cv.put("epalId", QuasaraApplication.boundmachine);
                                cv.put("bindedChannelId", channels.get(0).channelId);

                                // Insert failures are swallowed so the list is still shown.
                                try {

                                    DataBaseManager.getInstance(QuasaraApplication.applicationContext);
                                    DataBaseManager.getDB()
                                            .insert("bindedChannel",
                                                    null, cv);
                                } catch (Exception e) {

                                }
                            }

                            mView.showContent();
                            mView.displayChannels(channels);
                        } else {
                            mView.displayLoadEmptyPage("没有绑定频道,请联系管理员");
                        }

                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }

                } catch (Exception e) {
                    // Any exception in parsing or in the branches above, such as a result that
                    // Gson turns into null, ends with the network-failure indicator.
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // Runs after every outcome of onSuccess, so the presenter counts as loaded even
                // when loading failed.
                setHasLoaded(true);
            }



            @Override
            public void onFail(SimpleAsyncTask tk, String error) {

                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask tk) {

            }
        });

        // The running task is kept so that cancel can stop it.
        obtainChannelTask = task.execute();
    }

    @Override
    public ChannelModel getSelectedChannel() {
        if(channels==null||channels.size()==0){
            return null;
        }
        // Returns the first checked channel in list order.
        for (ChannelModel model:channels){
            if(model.isChecked){
                return model;
            }
        }
        return null;
    }
}
