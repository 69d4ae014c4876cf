/*
 * Loads the albums, sounds and channels for one music tag in a single request and shows all three
 * together. editTask reads the tag id from the taskParams map given to the constructor and passes
 * it to obtainMusicTagDetail. cancel stops the most recent request. The loaded flag in
 * BasePresenter is set after every success or failure response, but not when a request is
 * cancelled.
 */
package com.zenritec.chatui.presenter;

import com.zenritec.chatui.contract.AlbumsContract;
import com.zenritec.chatui.contract.ChannelsContract;
import com.zenritec.chatui.contract.MusicTagDetailContract;
import com.zenritec.chatui.contract.VolumesContract;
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

public class ObtainMusicTagDetailPresenter extends BasePresenter implements MusicTagDetailContract.IObtainMusicTagDetailPresenter {
    private MusicTagDetailContract.IDisplayMusicTagDetailView mView;
    private SimpleAsyncTask obtainMusicTagDetailTask;

    public ObtainMusicTagDetailPresenter(MusicTagDetailContract.IDisplayMusicTagDetailView mView, boolean isLoadTask, Map<String, String>taskParams) {
        super(isLoadTask, taskParams);
        // Stores the map in the inherited field from which editTask reads "tagId".
        this.taskParams = taskParams;
        this.mView = mView;
    }

    @Override
    public void cancel() {
        if (obtainMusicTagDetailTask!=null) {
            obtainMusicTagDetailTask.cancel();
        }
    }

    @Override
    public void editTask() {
        String tagId = taskParams.get("tagId");
        obtainMusicTagDetail(tagId);

    }

    public void obtainMusicTagDetail(String tagId) {
        List<NameValuePair> params=null;
        // A tagId of "-1" sends the request with a null parameter list instead of a tagId pair.
        if (!tagId.equals("-1")){
            params=new ArrayList<>();
            params.add(new BasicNameValuePair("tagId",tagId));
        }
        SimpleAsyncTask task=new SimpleAsyncTask(C.REST_API_MUSIC_TAG_DETAIL,params,null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    final JSONObject jsonObject=new JSONObject(json);
                    if (jsonObject.getInt("success")==1){
                        JSONObject data=jsonObject.getJSONObject("data");
                        // The "album", "sound" and "channel" arrays are all required. A missing
                        // one throws JSONException and falls into the catch below, so no partial
                        // content is shown.
                        ArrayList<AlbumsContract.AlbumModel> albums=new Gson().fromJson(data.getJSONArray("album").toString(),new TypeToken<ArrayList<AlbumsContract.AlbumModel>>(){}.getType());
                        ArrayList<VolumesContract.VolumeModel> volumes=new Gson().fromJson(data.getJSONArray("sound").toString(),new TypeToken<ArrayList<VolumesContract.VolumeModel>>(){}.getType());
                        ArrayList<ChannelsContract.ChannelModel> channels=new Gson().fromJson(data.getJSONArray("channel").toString(),new TypeToken<ArrayList<ChannelsContract.ChannelModel>>(){}.getType());
                        mView.showContent();
                        // The view takes albums, channels and volumes in that order, which differs
                        // from the order in which they are parsed.
                        mView.displayComprehensiveContent(albums,channels,volumes);
                    }
                    else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");

                    }
                } catch (Exception e){
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");

                } finally {
                    // The finally block marks loading as done on every path through onSuccess,
                    // including the failure branches.
                    setHasLoaded(true);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);

            }

            // Does nothing, so a cancelled request leaves the loaded flag unchanged and shows no
            // message.
            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        obtainMusicTagDetailTask=task.execute();
    }
}
