/*
 * Fetches a page of audio items from the server in the background, either by sound name with an
 * optional ISBN or by album id. Each result is turned into a MusicBean for the listener given to
 * the constructor. Both requests call onStart when sending, then onSuccess with the beans and a
 * last-page flag, or onFail with a user-facing message; cancellation reports nothing. The name
 * search parses the reply with org.json and Gson and tags each bean with the query's ISBN and
 * name. The album search maps a Gson-parsed wrapper and leaves those two out.
 */
package com.velnoro.search.usecase;

import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.MusicBean;
import com.velnoro.model.CrawlerModel;
import com.velnoro.model.SearchedVolumeInfoModel;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVolumeUseCase {

    private OnSearchVolumeListener mListener;

    public SearchVolumeUseCase(OnSearchVolumeListener listener) {
        mListener = listener;
    }

    /**
     * isbn and volumeName are final because the result callback reads them to tag each bean.
     */
    public void searchVolume(final String isbn, final String volumeName, int page) {
        List<NameValuePair> params = new ArrayList<>();
        // QuasaraApplication.user must be non-null here, because getMobile is called without a
        // check.
        params.add(new BasicNameValuePair("userName", QuasaraApplication.user.getMobile()));
        params.add(new BasicNameValuePair("soundName", volumeName));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        // The ISBN parameter is sent only when non-empty, so a null or blank ISBN searches by name
        // alone.
        if (!TextUtils.isEmpty(isbn)) {
            params.add(new BasicNameValuePair("ISBN", isbn));
        }
        RevisedAsyncTask curSearchTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/sound/search", params, null);
        curSearchTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                boolean isLastPage;
                // Starts as an empty array so a reply without the data text falls through to the
                // not-found message.
                String dataJSONArray = "[]";
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // nextpage is required: a missing or non-boolean value throws and is reported
                    // as a server error, as is a reply that is not a JSON object.
                    isLastPage = !resultObject.getBoolean("nextpage");
                    // Checks the raw reply text, not the parsed keys; when it matches, data must
                    // be a JSON array or the catch below reports a server error.
                    if (result.contains("data")) {
                        dataJSONArray = resultObject.getJSONArray("data").toString();
                    }
                } catch (JSONException e) {
                    mListener.onFail("服务器异常,请稍后重试");
                    return;
                }
                List<CrawlerModel> data;
                try {
                    data = new Gson().fromJson(dataJSONArray, new TypeToken<List<CrawlerModel>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    mListener.onFail("服务器异常,请稍后重试");
                    return;
                }
                // An empty array, or a null from Gson, gives the not-found message rather than an
                // empty success.
                if (data != null && data.size() > 0) {
                    List<MusicBean> bookDataModels = new ArrayList<>();
                    for (CrawlerModel crawlerModel : data) {
                        // Each bean also carries the query's isbn and volumeName alongside the
                        // crawler entry's id, name, URL and image.
                        MusicBean bookData = new MusicBean(crawlerModel.soundId, crawlerModel.getSoundName(), crawlerModel.getSoundUrl(), crawlerModel.getImage(), isbn, volumeName);
                        bookDataModels.add(bookData);
                    }
                    mListener.onSuccess(bookDataModels, isLastPage);
                } else {
                    mListener.onFail("没找到相关信息");
                }
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mListener.onStart();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mListener.onFail("请检查网络是否可用");
            }
        });
        curSearchTask.execute();
    }


    public void searchVolumeByAlbumId(String albumId, int page) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("albumId", albumId));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        RevisedAsyncTask curSearchTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/sound/getSound", params, null);
        curSearchTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                BasicModel<SearchedVolumeInfoModel> baseModel;
                try {
                    baseModel = new Gson().fromJson(result, new TypeToken<BasicModel<SearchedVolumeInfoModel>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // A malformed reply here is reported with the network message, not the
                    // server-error message the name search uses.
                    mListener.onFail("请检查网络是否可用");
                    return;
                }
                if (baseModel != null && baseModel.success == 1) {
                    SearchedVolumeInfoModel searchedVolumeInfoModel = baseModel.data;
                    if (searchedVolumeInfoModel.sourceList != null && searchedVolumeInfoModel.sourceList.size() > 0) {
                        List<MusicBean> remoteAudios = new ArrayList<>();
                        for (SearchedVolumeInfoModel.SearchedVolumeModel searchedVolume : searchedVolumeInfoModel.sourceList) {
                            // The four-argument constructor is used, so these beans carry no ISBN
                            // or query name.
                            MusicBean albumInfo = new MusicBean(searchedVolume.id, searchedVolume.SoundName, searchedVolume.palyPath, searchedVolume.coverUrl);
                            remoteAudios.add(albumInfo);
                        }
                        // Last page only when nextPage is 0; nextPage 5 gives false.
                        mListener.onSuccess(remoteAudios, !(searchedVolumeInfoModel.nextPage != 0));
                    } else {
                        mListener.onFail("没找到相关信息");
                    }
                } else {
                    mListener.onFail("服务器异常,请稍后重试");
                }
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                mListener.onStart();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                mListener.onFail("请检查网络是否可用");
            }
        });
        curSearchTask.execute();
    }


    /**
     * onStart comes from the task's sending callback, and onSuccess or onFail from its result
     * callbacks.
     */
    public interface OnSearchVolumeListener {
        void onStart();

        void onFail(String failReason);

        void onSuccess(List<MusicBean> remoteAudios, boolean isLastPage);

    }
}
