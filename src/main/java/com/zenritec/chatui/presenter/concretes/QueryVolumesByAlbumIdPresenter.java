/*
 * Fetches the audio volumes of one album page by page and shows them in a volume list view, and
 * lets the user send a volume to the robot or play it locally. editTask reads albumId from
 * taskParams and calls queryVolumesByAlbumId, which sends albumId and currentPage through a
 * SimpleAsyncTask. Each non-empty page is appended to the shared volumes list, the whole list is
 * shown again, and currentPage goes up by one, so the next call requests the following page.
 * pushToRobot and auditionAtLocal both work on entries of that list.
 */
package com.zenritec.chatui.presenter.concretes;

import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;

import com.zenritec.chatui.activity.channel.VolumeListActivity;
import com.zenritec.chatui.presenter.ipresenters.IQueryVolumesByAlbumIdPresenter;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.views.iviews.IDisplayVolumeListView;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.StapleInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryVolumesByAlbumIdPresenter extends BasePresenter implements IQueryVolumesByAlbumIdPresenter{
    private IDisplayVolumeListView mView;
    private SimpleAsyncTask obtainVolumeTask;
    private StapleActivity mActivity;
    private List<VolumeListActivity.VolumeModel> volumes = new ArrayList<>();
    /**
     * Page number sent with the next request. It starts at 1, and after pages 1 and 2 have loaded
     * it is 3.
     */
    private int currentPage=1;

    public QueryVolumesByAlbumIdPresenter(StapleInterface view, boolean isLoadTask, Map<String,String> taskParams){
        super(isLoadTask,taskParams);
        this.mView = (IDisplayVolumeListView)view;
        // The one view object is cast to both the list-view interface and StapleActivity, so it
        // must be both or the constructor throws ClassCastException.
        this.mActivity = (StapleActivity)view;
    }

    @Override
    public void cancel() {
        // Only a task that has been started is cancelled; before the first query this field is
        // null.
        if(null!=obtainVolumeTask){
            obtainVolumeTask.cancel();
        }
    }

    @Override
    public void editTask() {
        String albumId = taskParams.get("albumId");
        // albumId must be present and be a decimal integer. A missing key or non-numeric text
        // makes parseInt throw NumberFormatException.
        queryVolumesByAlbumId(Integer.parseInt(albumId));
    }


    @Override
    public void queryVolumesByAlbumId(int albumId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("albumId",albumId+""));
        // currentPage is read now, so page N is requested and is only advanced to N+1 in
        // onSuccess.
        params.add(new BasicNameValuePair("page",currentPage+""));
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_GET_VOLUME_BY_ALBUM_ID,params,null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String s) {
                // strip escaped line breaks from the response before parsing
                String result = s;
                // The pattern is the four literal characters backslash, r, backslash, n (escaped
                // text inside JSON strings), not real line breaks. For example, the raw text
                // a\r\nb becomes ab.
                if(s.contains("\\r\\n")){
                    result = s.replace("\\r\\n","");
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    if(obj.getInt("success")==1){
                        JSONObject data = obj.getJSONObject("data");
                        // Here the items array sits directly under data, whereas the play-history
                        // response nests it under data.list.
                        JSONArray item = data.getJSONArray("items");
                        List<VolumeListActivity.VolumeModel> results = new Gson().fromJson(item.toString(), new TypeToken<List<VolumeListActivity.VolumeModel>>() {}.getType());
                        if(null==results||results.size()<=0){
                            // An empty page shows the empty page even if earlier pages already
                            // filled volumes.
                            mView.displayLoadEmptyPage("没找到相关音频");
                        }else {
                            volumes.addAll(results);
                            mView.showContent();
                            mView.displayVolumeList(volumes);
                            // The page advances only here, so a failed or empty page is requested
                            // again on the next call.
                            currentPage++;
                        }
                    }else{
                        // A success value other than 1 shows the fail indicator here, not an empty
                        // page.
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // The load is marked done after every outcome of onSuccess.
                setHasLoaded(true);
            }

            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {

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
        obtainVolumeTask = task.execute();
    }

    @Override
    public void pushToRobot(VolumeListActivity.VolumeModel volume) {
        // Builds the audio command from the volume's id as a string, its name and its play URL,
        // with default option extras.
        String cmd = CommandGeneratorKt.audioCommand(1,1,1,
                String.valueOf(volume.id),volume.name,volume.playUrl,CommandGeneratorKt.createDefaultOptionExt());
        // Here the transition bundle is built directly with ActivityOptionsCompat from this
        // activity.
        SendCommandActivity.Companion.navigate(mActivity,null,cmd, ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity).toBundle());

    }

    @Override
    public void auditionAtLocal(int position) {
        // The volume at this position goes to the local player as the audio extra. The position
        // must lie within volumes.
        Intent toPlayer = new Intent(mActivity, TemporaryPlayerActivity.class).putExtra("audio",volumes.get(position));
        mActivity.startActivity(toPlayer);
    }

    @Override
    public void registerSendMessageManager() {

    }

    @Override
    public void unregisterSendMessageManager() {

    }
}
