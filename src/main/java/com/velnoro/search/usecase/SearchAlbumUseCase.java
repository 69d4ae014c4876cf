/*
 * Requests one page of albums for a channel from the server in the background and reports the
 * outcome to the listener passed to the constructor. The listener gets onStart when the request is
 * sent. It then gets onSuccess with the album list and a last-page flag, or onFail with a
 * user-facing message for a network error, an unreadable or unsuccessful response, or an empty
 * list. Cancellation reports nothing.
 */
package com.velnoro.search.usecase;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.utils.SimpleAsyncTask;
import com.velnoro.search.AlbumInfoModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchAlbumUseCase {

    private OnSearchAlbumListener mListener;

    public SearchAlbumUseCase(OnSearchAlbumListener listener) {
        mListener = listener;
    }

    public void searchAlbumByChannelId(String channelId, int page) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelId", channelId));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        // Each call creates and starts its own task; earlier requests are left running.
        SimpleAsyncTask curSearchTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/sound/getAlbums", params, null);
        curSearchTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                BasicModel<AlbumInfoModel> baseModel;
                try {
                    baseModel = new Gson().fromJson(result, new TypeToken<BasicModel<AlbumInfoModel>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is treated like an unsuccessful response and ends in the
                    // server-error message.
                    baseModel = null;
                }
                if (baseModel != null && baseModel.success == 1) {
                    AlbumInfoModel albumInfoModel = baseModel.data;
                    if (albumInfoModel.sourceList != null && albumInfoModel.sourceList.size() > 0) {
                        // The last-page flag is true only when nextPage is 0; for example,
                        // nextPage 2 gives false, so another page can be requested.
                        mListener.onSuccess(albumInfoModel.sourceList, !(albumInfoModel.nextPage != 0));
                    } else {
                        mListener.onFail("没找到相关信息");
                    }
                } else {
                    mListener.onFail("服务器异常,请稍后重试");
                }
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mListener.onStart();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mListener.onFail("请检查网络是否可用");
            }
        });
        curSearchTask.execute();
    }


    public interface OnSearchAlbumListener {
        void onStart();

        void onFail(String failReason);

        void onSuccess(List<AlbumInfoModel.AlbumModel> albumModels, boolean isLastPage);

    }
}
