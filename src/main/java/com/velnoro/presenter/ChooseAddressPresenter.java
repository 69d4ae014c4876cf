/*
 * Fetches the current member's saved addresses and shows them in a ChooseAddressInfoAdapter with
 * one address marked as selected, or an empty page when there are none. Each call first clears the
 * previous list, then runs the request through the shared QueueManager. On failure, retry repeats
 * the call with the same selection and dismiss closes the view.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.adapter.ChooseAddressInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.AddressModel;
import com.velnoro.presenterinterface.IChooseAddressPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IChooseAddressView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChooseAddressPresenter implements IChooseAddressPresenter{

    private IChooseAddressView mView;
    private Context mContext;
    private List<AddressModel> mModels;
    private ChooseAddressInfoAdapter mAdapter;

    public ChooseAddressPresenter(Activity act) {
        super();
        mContext = act;
        // The activity must implement IChooseAddressView, or this cast throws ClassCastException.
        mView = (IChooseAddressView) act;
    }

    @Override
    public void getChooseAddressInfo(final int selectedAddress) {
        // Empties the earlier results in place before the new request; before the first load the
        // list is null and this step is skipped.
        if(mModels != null)
            mModels.clear();

        List<NameValuePair> params = new ArrayList<>();
        // QuasaraApplication.user must be set, or this line throws before any request is made.
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId()+""));
        QueueManager instance = QueueManager.getInstance();
        SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_ADDRESS_GET, params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onDismiss(String exceptionType) {
                mView.finishSelf();
            }

            @Override
            public void onClick(String exceptionType) {
                getChooseAddressInfo(selectedAddress);
            }
        }));
        task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                super.onSuccess(task, result);
                Gson gson = new Gson();
                // Replaces the cleared list with a newly parsed one; a null or empty result goes
                // to the empty page.
                mModels = gson.fromJson(result, new TypeToken<List<AddressModel>>() {}.getType());
                if(mModels != null && mModels.size()>0){
                    mAdapter = new ChooseAddressInfoAdapter(mContext,mModels);
                    // selectedAddress comes unchanged from the caller and is applied after the
                    // adapter is built, before the view receives it.
                    mAdapter.setSelected(selectedAddress);
                    mView.showMyAddress(mAdapter);
                }
                else{
                    mView.showEmptyPage("不存在地址信息");
                }
            }
        });
        instance.push(task.execute());
    }
}
