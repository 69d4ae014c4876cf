/*
 * Loads the current member's saved addresses from the server and hands them to the view as a list
 * adapter. getMyAddressInfo builds a memberId parameter, creates a SimpleAsyncTask for the address
 * endpoint, and pushes the result of execute() onto the shared QueueManager. The exception
 * listener's retry callback calls getMyAddressInfo again, and dismissing that tip closes the
 * screen. On success the JSON body is parsed into mModels, and the view then shows either an empty
 * page or a fresh adapter.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.adapter.MyAddressInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.AddressModel;
import com.velnoro.presenterinterface.IMyAddressPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IMyAddressView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的地址列表
 */
public class MyAddressPresenter implements IMyAddressPresenter{
    private Context mContext;
    private IMyAddressView mView;
    /**
     * Replaced on every successful response; the adapter built from it holds the same list.
     */
    private List<AddressModel> mModels;
    private MyAddressInfoAdapter adapter;

    /**
     * The activity is cast to IMyAddressView, so it must implement that interface or construction
     * throws ClassCastException.
     */
    public MyAddressPresenter(Activity context) {
        this.mContext = context;
        this.mView = (IMyAddressView) context;
    }

    @Override
    public void getMyAddressInfo() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // QuasaraApplication.user must already be set; the id is sent as its string form.
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId()+""));

        QueueManager instance = QueueManager.getInstance();
        SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_ADDRESS_GET,
                params,new DefaultHttpExceptionListener(mView,new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onDismiss(String tipname) {
                mView.finishSelf();
            }

            @Override
            public void onClick(String tipname) {
                // Retrying rebuilds the parameters and sends a completely new request, not the
                // failed task.
                getMyAddressInfo();
            }
        }));

        task.setonHttpAckListener(new DefaultHttpAckListener(mView){
            @Override
            public void onSuccess(SimpleAsyncTask task, String content) {
                super.onSuccess(task, content);
                // 将对象转换为List
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type so Gson builds AddressModel
                // objects; a JSON null body parses to null, which the next check also treats as
                // empty.
                mModels = gson.fromJson(content, new TypeToken<List<AddressModel>>() {}.getType());
                if (mModels == null||mModels.size() <= 0) {
                    mView.showEmptyPage("不存在地址信息");
                }else {
                    mView.hideEmptyPage();
                    // A new adapter is created on each non-empty load instead of updating the
                    // previous one.
                    adapter = new MyAddressInfoAdapter(mContext, mView, mModels);
                    mView.showMyAddressInfo(adapter);
                }
            }
        });

        instance.push(task.execute());
    }
}
