/*
 * Loads volumes for a fragment view, page by page, from a fixed tag endpoint. Each loaded volume
 * is also mirrored into a MusicBean list for local playback. The view receives only each new page,
 * while musics collects every volume: first those seeded through setInitializedVolunmes, then each
 * loaded page. auditionAtLocal indexes musics. After each successful page the next page number is
 * written into the first entry of params, and currentPage becomes -1 once totalPageCount is
 * passed.
 */
package com.zenritec.chatui.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.VolumesContract;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.velnoro.fragment.StapleFragment;
import com.velnoro.presenter.StaplePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ObtainVolumesPresenter extends StaplePresenter implements VolumesContract.IObtainVolumesPresenter {
    private VolumesContract.IDisplayVolumesView mView;
    /**
     * mView cast to a fragment; its host activity is used for navigation and for starting the
     * player.
     */
    private StapleFragment mFragemnt;
    /**
     * Holds seeded volumes first, then every loaded page in order, so auditionAtLocal positions
     * follow that order.
     */
    private List<MusicBean> musics = new ArrayList<>();
    private SimpleAsyncTask obtainVolumesTask;

    public ObtainVolumesPresenter(VolumesContract.IDisplayVolumesView mView) {
        super(false);
        this.mView = mView;
        // Throws ClassCastException unless the view is a StapleFragment.
        mFragemnt = (StapleFragment) mView;
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {
        if (obtainVolumesTask != null)
            obtainVolumesTask.cancel();
    }


    @Override
    public void obtainVolumes() {
        // At the -1 sentinel a toast replaces the request.
        if (currentPage == -1) {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了",Toast.LENGTH_SHORT);
            return;
        }

        // params must hold the page entry at index 0, because onSuccess overwrites that index with
        // the next page.
        SimpleAsyncTask task = new SimpleAsyncTask("https://service.example/wechat/api/channel/getSoundFromTag",
                params, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
                // The indicator shown here is dismissed in each of onSuccess, onFail and onCancel.
                mView.loadingIndicator(false);
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // This is checked before items are parsed: if currentPage already exceeds
                        // totalPageCount, it is set to -1, a toast is shown and nothing is
                        // displayed.
                        if (currentPage > data.getInt("totalPageCount")) {
                            currentPage = -1;
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了",Toast.LENGTH_SHORT);
                            return;
                        }
                        List<VolumesContract.VolumeModel> volumes = new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<VolumesContract.VolumeModel>>() {
                        }.getType());

                        if (volumes != null && volumes.size() > 0) {
                            mView.displayVolumes(volumes);
                            // Pre-increments currentPage and stores it at params index 0, so the
                            // next obtainVolumes call requests the following page; after page 1
                            // succeeds, currentPage is 2 and that entry reads page=2.
                            params.set(0, new BasicNameValuePair("page", String.valueOf(++currentPage)));

                            // Each new volume becomes a MusicBean holding the id as a string,
                            // name, playUrl and image, appended in the same order the view
                            // received them.
                            for (VolumesContract.VolumeModel volumeModel : volumes) {
                                MusicBean musicBean = new MusicBean("" + volumeModel.id, volumeModel.name, volumeModel.playUrl, volumeModel.image);
                                musics.add(musicBean);
                            }

                            // Example: with totalPageCount 2, page 2 loads, currentPage goes to 3,
                            // exceeds 2 and becomes -1.
                            if (currentPage > data.getInt("totalPageCount"))
                                currentPage = -1;

                        } else {
                            // An empty page only shows a toast; currentPage and params stay
                            // unchanged, so the same page is requested again.
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没找到相关信息",Toast.LENGTH_SHORT);
                        }
                    } else {
                        mView.loadFail("服务器异常,请稍候重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.loadFail("请检查网络是否可用");
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                mView.loadFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                mView.dismissLoadingIndicator();
                // Only a cancel while currentPage is still 1 shows the empty state; later cancels
                // keep what is already displayed.
                if (currentPage == 1)
                    mView.loadEmpty();
            }
        });
        obtainVolumesTask = task.execute();
    }


    @Override
    public void pushToRobot(VolumesContract.VolumeModel volumeModel) {

        String cmd = CommandGeneratorKt.audioCommand(1, 1, 1,
                String.valueOf(volumeModel.id), volumeModel.name,
                volumeModel.playUrl, CommandGeneratorKt.createDefaultOptionExt());
        // getActivity must be non-null here, so the fragment has to be attached when a volume is
        // pushed.
        SendCommandActivity.Companion.navigate(mFragemnt.getActivity(), null,
                cmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(mFragemnt.getActivity()));
    }

    @Override
    public void registerSendMessageManager() {
    }

    @Override
    public void unregisterSendMessageManager() {
    }

    @Override
    public void auditionAtLocal(int position) {
        // position indexes musics, seeded entries included, so it must be below musics.size().
        Intent toPlayer = new Intent(mFragemnt.getActivity(), TemporaryPlayerActivity.class).putExtra("audio", musics.get(position));
        mFragemnt.getActivity().startActivity(toPlayer);
    }

    @Override
    public void setInitializedVolunmes(List<VolumesContract.VolumeModel> initializedVolunmes) {
        // Null or empty input adds nothing; otherwise every volume is appended, so calling this
        // twice duplicates entries in musics.
        if (initializedVolunmes != null && initializedVolunmes.size() > 0)
            for (VolumesContract.VolumeModel volumeModel : initializedVolunmes) {
                MusicBean musicBean = new MusicBean("" + volumeModel.id, volumeModel.name, volumeModel.playUrl, volumeModel.image);
                musics.add(musicBean);
            }
    }
}
