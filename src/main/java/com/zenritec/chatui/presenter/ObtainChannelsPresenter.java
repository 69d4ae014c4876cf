/*
 * Loads one page of channels per obtainChannels call and passes each page to the view. Its paging
 * state is the currentPage counter and the params list, both inherited from StaplePresenter. A
 * successful non-empty page increments currentPage and rewrites the first request parameter with
 * the next page number, so the next call fetches the following page. Once the counter passes the
 * server's totalPageCount, currentPage becomes -1, and later calls show a "no more" toast instead
 * of sending a request. cancel stops the request started most recently.
 */
package com.zenritec.chatui.presenter;

import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.ChannelsContract;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.presenter.StaplePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ObtainChannelsPresenter extends StaplePresenter implements ChannelsContract.IObtainChannelsPresenter{
    private ChannelsContract.IDisplayChannelsView mView;
    /**
     * Holds the task returned by execute() so cancel can stop the request in flight; it stays null
     * until obtainChannels is first called.
     */
    private SimpleAsyncTask obtainAlbumsTask;
    public ObtainChannelsPresenter(ChannelsContract.IDisplayChannelsView mView) {
        super(false);
        this.mView = mView;
    }
    @Override
    public void start() {
    }

    @Override
    public void cancel() {
        if (obtainAlbumsTask!=null) {
            obtainAlbumsTask.cancel();
        }
    }

    @Override
    public void obtainChannels() {
        // A value of -1 means the last page has already been shown, so no request is sent and only
        // the toast appears.
        if (currentPage==-1){
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"没有更多了",Toast.LENGTH_SHORT);
            return;
        }
        SimpleAsyncTask channelTask=new SimpleAsyncTask("https://api.example/wechat/api/channel/getChannelFromTag",params,null);
        channelTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.dismissLoadingIndicator();
                try {
                    final JSONObject jsonObject=new JSONObject(json);
                    if (jsonObject.getInt("success")==1){
                        JSONObject data=jsonObject.getJSONObject("data");
                        // Handles a requested page beyond the server's total, for example
                        // currentPage 4 with totalPageCount 3: the view is left unchanged and
                        // paging ends.
                        if (currentPage>data.getInt("totalPageCount")){
                            currentPage=-1;
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"没有更多了",Toast.LENGTH_SHORT);
                            return;
                        }
                        List<ChannelsContract.ChannelModel> channels=new Gson().fromJson(data.getJSONArray("items").toString(),new TypeToken<List<ChannelsContract.ChannelModel>>(){}.getType());
                        if (channels!=null && channels.size()>0){
                            mView.displayChannels(channels);
                            // Replaces index 0 of params, taken to be the page pair, with the
                            // incremented number. With currentPage 2 and totalPageCount 2, page 3
                            // is stored for the next call, and then the check below sets
                            // currentPage to -1.
                            params.set(0,new BasicNameValuePair("page",String.valueOf(++currentPage)));
                            if (currentPage>data.getInt("totalPageCount")){
                                currentPage=-1;
                            }
                        }
                        else {
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext,"没找到相关信息",Toast.LENGTH_SHORT);
                        }
                    }
                    else {
                        mView.loadFail("服务器异常,请稍候重试");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    mView.loadFail("请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.loadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                mView.loadFail("请检查网络是否可用");

            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                mView.dismissLoadingIndicator();
                // Shows the empty state only when cancellation happens while currentPage is 1, so
                // channels already listed from earlier pages stay on screen.
                if (currentPage==1){

                    mView.loadEmpty();
                }
            }
        });
        obtainAlbumsTask=channelTask.execute();
    }
}
