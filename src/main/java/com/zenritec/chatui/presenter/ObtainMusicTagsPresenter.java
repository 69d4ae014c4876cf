/*
 * Fetches music tags from a REST endpoint ten at a time and collects them for a view that displays
 * them. editTask calls obtainMusicTags, which requests the page in currentPage. Each successful
 * non-empty page is appended to musicTags, and the whole collected list goes to the view.
 * currentPage then advances until it passes totalPageCount, after which it becomes -1 and later
 * calls only show a toast. cancel stops the most recently started request.
 */
package com.zenritec.chatui.presenter;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.MusicTagsContract;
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

public class ObtainMusicTagsPresenter extends BasePresenter implements MusicTagsContract.IObtainMusicTagsPresenter {


    /**
     * Page number for the next request, or -1 as a sentinel meaning every page has been fetched.
     */
    private int currentPage = 1;//默认从第一页开始获取
    private MusicTagsContract.IDisplayMusicTagsView mView;
    /**
     * Grows across pages, so the view is always handed every tag loaded so far, not just the
     * latest page.
     */
    private List<MusicTagsContract.MusicTagModel> musicTags;
    /**
     * Holds only the latest started task, so cancel cannot reach tasks started earlier.
     */
    private SimpleAsyncTask obtainMusicTagsTask;

    public ObtainMusicTagsPresenter(boolean isLoadTask, MusicTagsContract.IDisplayMusicTagsView mView, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        this.mView = mView;
        musicTags = new ArrayList<>();
    }

    @Override
    public void cancel() {
        if (obtainMusicTagsTask != null)
            obtainMusicTagsTask.cancel();
    }

    @Override
    public void editTask() {
        obtainMusicTags();
    }

    @Override
    public void obtainMusicTags() {
        // Once the last page has been passed, no request is sent and the user sees a short failure
        // toast instead.
        if (currentPage == -1) {
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没有更多了",Toast.LENGTH_SHORT);
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
        params.add(new BasicNameValuePair("pageSize", "10"));

        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_MUSIC_TAG, params, null,mView);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A success value other than 1 counts as a server error; a missing field
                    // throws and is reported as a network failure by the catch below.
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // This local list shadows the field, which is why the field is reached
                        // below through ObtainMusicTagsPresenter.this.
                        List<MusicTagsContract.MusicTagModel> musicTags = new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<MusicTagsContract.MusicTagModel>>() {
                        }.getType());
                        if (musicTags != null && musicTags.size() > 0) {
                            ObtainMusicTagsPresenter.this.musicTags.addAll(musicTags);
                            mView.showContent();
                            mView.displayMusicTags(ObtainMusicTagsPresenter.this.musicTags);
                            currentPage++;
                            // Example: with totalPageCount 3, loading page 3 makes currentPage 4,
                            // which exceeds 3, so it is set to -1.
                            if (currentPage > data.getInt("totalPageCount"))
                                currentPage = -1;
                        } else {
                            // An empty page shows the empty state even if earlier pages are on
                            // screen, and it leaves currentPage unchanged, so the next call asks
                            // for the same page.
                            mView.displayLoadEmptyPage("没找到相关音频");
                        }
                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                } finally {
                    // Sets the base presenter's loaded flag on every outcome, including a parse
                    // exception.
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
        obtainMusicTagsTask = task.execute();
    }


}
