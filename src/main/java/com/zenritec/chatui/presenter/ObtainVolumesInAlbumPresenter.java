/*
 * Loads the audio volumes of one album page by page, and lets the user send a volume as an audio
 * command or play it locally. editTask reads tagId and albumId from taskParams and calls
 * obtainVolumesInAlbum, which requests the page in currentPage. Each successful page is appended
 * to volumes and the whole list is passed to the view. currentPage rises until it passes
 * totalPageCount and then becomes -1. auditionAtLocal indexes that same list, so its positions
 * follow the order in which pages were appended.
 */
package com.zenritec.chatui.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.VolumesInAlbumContract;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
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

public class ObtainVolumesInAlbumPresenter extends BasePresenter implements VolumesInAlbumContract.IObtainVolumesPresenter {

    /**
     * Volumes from all loaded pages in load order; the position given to auditionAtLocal indexes
     * this list.
     */
    private List<VolumesInAlbumContract.VolumeModel> volumes;
    private SimpleAsyncTask obtainVolumesTask;


    /**
     * The same object as mView; it serves as the Context for navigation and for starting the
     * player.
     */
    private StapleActivity mActivity;
    private VolumesInAlbumContract.IDisplayVolumesView mView;


    /**
     * Next page to request, or -1 once totalPageCount has been passed.
     */
    private int currentPage = 1;//默认从第一页开始获取

    public ObtainVolumesInAlbumPresenter(VolumesInAlbumContract.IDisplayVolumesView mView, boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        volumes = new ArrayList<>();
        this.mView = mView;
        // Throws ClassCastException unless the view is also a StapleActivity.
        mActivity = (StapleActivity) mView;
        this.taskParams = taskParams;
        volumes = new ArrayList<>();
    }

    @Override
    public void cancel() {
        if (obtainVolumesTask != null)
            obtainVolumesTask.cancel();
    }

    @Override
    public void editTask() {
        // A missing key gives null, which is sent unchanged as the parameter value.
        String tagId = taskParams.get("tagId");
        String albumId = taskParams.get("albumId");
        obtainVolumesInAlbum(tagId, albumId);
    }

    @Override
    public void obtainVolumesInAlbum(String tagId, String albumId) {
        // No request is made after the last page; a short failure toast is shown instead.
        if (currentPage == -1) {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了",Toast.LENGTH_SHORT);
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tagId", tagId));
        params.add(new BasicNameValuePair("albumId", albumId));
        params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));

        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_VOLUMES_IN_ALBUM, params, null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A success value other than 1 is shown as a server error; a parse failure or
                    // a missing key falls through to the catch.
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        List<VolumesInAlbumContract.VolumeModel> volumes = new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<VolumesInAlbumContract.VolumeModel>>() {
                        }.getType());
                        if (volumes != null && volumes.size() != 0) {
                            mView.showContent();
                            ObtainVolumesInAlbumPresenter.this.volumes.addAll(volumes);
                            mView.displayVolumesInAlbum(ObtainVolumesInAlbumPresenter.this.volumes);
                            currentPage++;
                            // Example: with totalPageCount 2, page 1 loads and currentPage becomes
                            // 2; after page 2 it becomes 3, which exceeds 2, so it is set to -1
                            // and the next call only toasts.
                            if (currentPage > data.getInt("totalPageCount"))
                                currentPage = -1;
                        } else {
                            // An empty page leaves currentPage as it is, so a retry requests the
                            // same page.
                            mView.displayLoadEmptyPage();
                        }
                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请检查网络是否可用");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                } finally {
                    // Sets the loaded flag whatever the outcome, including exceptions thrown while
                    // parsing.
                    setHasLoaded(true);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        obtainVolumesTask = task.execute();
    }


    @Override
    public void pushToRobot(VolumesInAlbumContract.VolumeModel volumeModel) {

        // Builds an audio command string from the volume's id, name and playUrl, with the three
        // integer arguments fixed at 1 and the default option extension. It then opens
        // SendCommandActivity with that command and a scene-transition animation bundle.
        String cmd = CommandGeneratorKt.audioCommand(1, 1, 1,
                String.valueOf(volumeModel.id), volumeModel.name,
                volumeModel.playUrl, CommandGeneratorKt.createDefaultOptionExt());
        SendCommandActivity.Companion.navigate(mActivity, null,
                cmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(mActivity));

    }

    /**
     * Intentionally empty, like unregisterSendMessageManager below: this presenter keeps no send
     * manager of its own.
     */
    @Override
    public void registerSendMessageManager() {
    }

    @Override
    public void unregisterSendMessageManager() {
    }


    @Override
    public void auditionAtLocal(int position) {
        // position must be a valid index into volumes, otherwise get throws; the VolumeModel
        // itself travels as the "audio" extra.
        Intent toPlayer = new Intent(mActivity, TemporaryPlayerActivity.class).putExtra("audio", volumes.get(position));
        mActivity.startActivity(toPlayer);
    }
}
