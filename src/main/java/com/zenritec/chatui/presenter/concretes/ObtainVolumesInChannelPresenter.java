/*
 * Loads a channel's audio volumes page by page and keeps every loaded page. It also lets the user
 * play a volume locally or pass it as a command to another screen. Each successful non-empty page
 * is appended to volumes and, in the same order, to musics. The whole accumulated list is then
 * shown and currentPage moves on. The view has to be a StapleActivity, since the player and
 * command screens are started from it.
 */
package com.zenritec.chatui.presenter.concretes;

import android.content.Intent;

import com.zenritec.chatui.activity.channel.VolumeListActivity.VolumeModel;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.presenter.ipresenters.IObtainVolumesInChannelPresenter;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.views.iviews.IDisplayVolumeListView;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ObtainVolumesInChannelPresenter extends BasePresenter implements IObtainVolumesInChannelPresenter {
    private IDisplayVolumeListView mView;
    private SimpleAsyncTask obtainVolumeTask;
    /**
     * volumes and musics grow together, one entry per volume, so a position in the displayed list
     * indexes the same item in musics.
     */
    private List<VolumeModel> volumes = new ArrayList<>();
    private List<MusicBean> musics = new ArrayList<>();

    /**
     * Next page to request. It starts at 1 and advances only after a page with at least one
     * volume, so an empty or failed page is requested again on the next call.
     */
    private int currentPage = 1;
    private StapleActivity mActivity;

    public ObtainVolumesInChannelPresenter(IDisplayVolumeListView mView, boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        this.mView = mView;
        mActivity = (StapleActivity) this.mView;
    }

    @Override
    public void cancel() {
        if (obtainVolumeTask != null) {
            obtainVolumeTask.cancel();
        }

    }

    @Override
    public void editTask() {
        // Requires a channelId entry in taskParams.
        String channelId = taskParams.get("channelId");
        getVolumesInChannel(channelId);
    }

    @Override
    public void getVolumesInChannel(String channelId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelId", channelId));
        params.add(new BasicNameValuePair("page", currentPage + ""));
        SimpleAsyncTask volumeTask = new SimpleAsyncTask(C.REST_API_GET_VOLUME_BY_CHANNEL_ID, params, null, mView);
        volumeTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String s) {
                String retVal = s;
                // Removes the escaped pair backslash-r backslash-n (four characters in the raw
                // text) from the body before parsing, so line breaks encoded inside JSON strings
                // vanish from the parsed values.
                if (retVal.contains("\\r\\n")) {
                    retVal = retVal.replace("\\r\\n", "");
                }
                try {
                    JSONObject jsonObject = new JSONObject(retVal);
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The page's volumes sit in data.items. This local list shadows the field,
                        // hence the qualified outer reference when appending.
                        List<VolumeModel> volumes = (List<VolumeModel>) new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<VolumeModel>>() {
                        }.getType());
                        if (volumes != null && volumes.size() > 0) {
                            ObtainVolumesInChannelPresenter.this.volumes.addAll(volumes);
                            for (VolumeModel volumeModel : volumes) {
                                // Builds each MusicBean from the id as a string plus name, play
                                // URL and image; this is the object the local player later
                                // receives.
                                musics.add(new MusicBean("" + volumeModel.id, volumeModel.name, volumeModel.playUrl, volumeModel.image));
                            }
                            mView.showContent();
                            // Shows the whole accumulated list, not just the new page.
                            mView.displayVolumeList(ObtainVolumesInChannelPresenter.this.volumes);
                            currentPage++;
                        } else {
                            // An empty or null items list leaves currentPage unchanged and adds
                            // nothing to either list.
                            mView.displayLoadEmptyPage("没找到相关音频");
                        }


                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }

                // Runs on every success-callback path, including server errors, parse errors and
                // empty pages.
                setHasLoaded(true);
            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String s) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);

            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {

            }
        });
        obtainVolumeTask = volumeTask.execute();
    }

    @Override
    public void registerSendMsgManager() {

    }

    @Override
    public void unregisterSendMsgManager() {

    }


    @Override
    public void auditionAtLocal(int position) {
        // position must be a valid index into musics, that is, a volume already loaded. The chosen
        // MusicBean travels to the player as the "audio" extra.
        Intent toPlayer = new Intent(mActivity, TemporaryPlayerActivity.class).putExtra("audio", musics.get(position));
        mActivity.startActivity(toPlayer);
    }

    @Override
    public void pushToRobot(VolumeModel volumeModel) {
        // Builds a command string from the volume's id, name and play URL with the default extra
        // options. It then opens SendCommandActivity with that command and a scene-transition
        // bundle. The leading numeric arguments are passed as given.
        String cmd = CommandGeneratorKt.audioCommand(1,
                1, 1,
                String.valueOf(volumeModel.id), volumeModel.name, volumeModel.playUrl, CommandGeneratorKt.createDefaultOptionExt());
        SendCommandActivity.Companion.navigate(mActivity, null, cmd,
                SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(mActivity));
    }
}
