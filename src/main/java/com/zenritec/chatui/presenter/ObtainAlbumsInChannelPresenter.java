/*
 * Pages through the albums for one tag and channel. editTask reads tagId and channelId and
 * requests the current page. Each non-empty page is appended to albums, and the whole list is
 * shown again. currentPage then advances, and it becomes -1 once it passes totalPageCount, after
 * which calls only show a toast. Every outcome except cancel ends with setHasLoaded(true).
 */
package com.zenritec.chatui.presenter;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.AlbumsInChannelContract;
import com.zenritec.chatui.view.GlobalToast;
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

public class ObtainAlbumsInChannelPresenter extends BasePresenter implements AlbumsInChannelContract.IObtainAlbumsPresenter {

    private AlbumsInChannelContract.IDisplayAlbumsView mView;
    private SimpleAsyncTask obtainAlbumsTask;
    /**
     * Accumulates every page loaded so far and is passed whole to displayAlbumsInChannel.
     */
    private List<AlbumsInChannelContract.AlbumModel> albums;

    public ObtainAlbumsInChannelPresenter(AlbumsInChannelContract.IDisplayAlbumsView mView, boolean isLoadTask, Map<String, String> tskParams) {
        super(isLoadTask, tskParams);
        this.mView = mView;
        this.taskParams = tskParams;
        albums = new ArrayList<>();
    }

    @Override
    public void cancel() {
        if (obtainAlbumsTask != null)
            obtainAlbumsTask.cancel();
    }

    @Override
    public void editTask() {
        String tagId = taskParams.get("tagId");
        String channelId = taskParams.get("channelId");
        obtainAlbumsInChannel(tagId, channelId);
    }

    /**
     * The 1-based page to request next. -1 means the last page has been loaded.
     */
    private int currentPage = 1;

    @Override
    public void obtainAlbumsInChannel(String tagId, String categoryId) {
        // Once the end is reached, no request is sent and only a "no more" toast is shown.
        if (currentPage == -1) {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了", Toast.LENGTH_SHORT);
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tagId", tagId));
        // The categoryId argument is sent under the name channelId.
        params.add(new BasicNameValuePair("channelId", categoryId));
        params.add(new BasicNameValuePair("page", currentPage + ""));

        SimpleAsyncTask albumsTask = new SimpleAsyncTask(C.REST_API_ALBUMS_IN_CHANNEL, params, null, mView);
        albumsTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String fetchedDatas) {
                try {
                    JSONObject jsonObject = new JSONObject(fetchedDatas);
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // This local list shadows the field, which is why the field is reached
                        // through ObtainAlbumsInChannelPresenter.this below.
                        List<AlbumsInChannelContract.AlbumModel> albums = new Gson().fromJson(json.getJSONArray("items").toString(), new TypeToken<List<AlbumsInChannelContract.AlbumModel>>() {
                        }.getType());
                        // An empty page shows the empty page view and leaves currentPage as it
                        // was, so the next call asks for the same page.
                        if (albums == null || albums.size() == 0) {
                            mView.displayLoadEmptyPage();
                        } else {
                            mView.showContent();
                            ObtainAlbumsInChannelPresenter.this.albums.addAll(albums);
                            mView.displayAlbumsInChannel(ObtainAlbumsInChannelPresenter.this.albums);
                            currentPage++;
                            // Example: with totalPageCount 3, loading page 3 makes currentPage 4,
                            // which exceeds 3 and becomes -1.
                            if (currentPage > json.getInt("totalPageCount")) {
                                currentPage = -1;
                            }
                        }
                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请检查网络是否可用");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }finally {
                    setHasLoaded(true);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, final String failInfo) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });

        obtainAlbumsTask = albumsTask.execute();
    }
}
