/*
 * Requests album pages using params and currentPage, which come from StaplePresenter since this
 * class does not declare them. obtainAlbums posts params to the getAlbumFromTag endpoint. A
 * loading indicator is shown while sending and dismissed on success, failure and cancel. A
 * non-empty page is displayed, and the next page number is written into params slot 0. currentPage
 * becomes -1 once it passes totalPageCount.
 */
package com.zenritec.chatui.presenter;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.AlbumsContract;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.presenter.StaplePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ObtainAlbumsPresenter extends StaplePresenter implements AlbumsContract.IObtainAlbumsPresenter {

    private AlbumsContract.IDisplayAlbumsView mView;
    private SimpleAsyncTask obtainAlbumsTask;

    public ObtainAlbumsPresenter(AlbumsContract.IDisplayAlbumsView mView) {
        super(false);
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {
        if (obtainAlbumsTask != null)
            obtainAlbumsTask.cancel();
    }

    @Override
    public void obtainAlbums() {
        // -1 marks the end, so no request is sent and only a toast appears.
        if (currentPage == -1) {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了", Toast.LENGTH_SHORT);
            return;
        }

        // params must already hold the page pair at index 0, because the success path replaces
        // that slot with set.
        SimpleAsyncTask albumsTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/channel/getAlbumFromTag", params, null);
        albumsTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.loadingIndicator(false);
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String fetchedDatas) {
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jsonObject = new JSONObject(fetchedDatas);
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // Checked before parsing the items. If the requested page is already past
                        // the total, the end is marked and the return skips display. For example,
                        // totalPageCount 0 with currentPage 1 gives -1 at once.
                        if (currentPage > json.getInt("totalPageCount")) {
                            currentPage = -1;
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了", Toast.LENGTH_SHORT);
                            return;
                        }
                        List<AlbumsContract.AlbumModel> albums = new Gson().fromJson(json.getJSONArray("items").toString(), new TypeToken<List<AlbumsContract.AlbumModel>>() {
                        }.getType());
                        // An empty list toasts without advancing the page, so the next call
                        // repeats the same page.
                        if (albums == null || albums.size() <= 0) {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没找到相关信息", Toast.LENGTH_SHORT);
                        } else {
                            mView.displayAlbums(albums);
                            // The increment happens before the write. After page 1 is shown,
                            // currentPage is 2 and slot 0 becomes page=2.
                            params.set(0, new BasicNameValuePair("page", String.valueOf(++currentPage))); //复用这个params引用

                            // Example: with totalPageCount 2, showing page 2 makes currentPage 3,
                            // which becomes -1 and ends paging.
                            if (currentPage > json.getInt("totalPageCount")) {
                                currentPage = -1;
                            }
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
            public void onFail(SimpleAsyncTask task, final String failInfo) {
                mView.dismissLoadingIndicator();
                mView.loadFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                mView.dismissLoadingIndicator();
                // A cancel on the first page shows the empty state. On later pages, the albums
                // already displayed stay in place.
                if (currentPage == 1) {
                    mView.loadEmpty();
                }
            }
        });

        obtainAlbumsTask = albumsTask.execute();
    }
}
