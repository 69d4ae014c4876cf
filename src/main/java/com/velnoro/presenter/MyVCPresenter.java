/*
 * Shows the member's virtual-currency balance and recharge history. getMyVCInfo reads the cached
 * account type from QuasaraApplication.user; if it is missing, it calls the inherited
 * getAccountTypeWithTip and returns without loading records. Otherwise it shows the balance at
 * once and queues a recharge-record request, whose JSON result becomes either a
 * VCRecordInfoAdapter or an empty page. Retrying from the error tip calls getMyVCInfo again, so
 * the balance is read and shown again as well.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.adapter.VCRecordInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.AccountTypeModel;
import com.velnoro.model.VCRecordModel;
import com.velnoro.presenterinterface.IMyVCPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.BaseInterface;
import com.velnoro.viewinterface.IMyVCView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取我的充值记录
 */
public class MyVCPresenter extends AccountTypePresenter implements IMyVCPresenter{
    private Context mContext;
    private IMyVCView mView;
    private List<VCRecordModel> mModels;

    /**
     * The activity must implement both BaseInterface, for the superclass, and IMyVCView; either
     * cast fails with ClassCastException otherwise.
     */
    public MyVCPresenter(Activity context) {
        super((BaseInterface) context);
        this.mContext = context;
        this.mView = (IMyVCView) context;
    }

    @Override
    public void getMyVCInfo() {
        AccountTypeModel accountType = QuasaraApplication.user.getAccountType();
        // This branch only starts the account-type fetch; no record request is made on this call.
        if(accountType==null){
            //执行从服务器获取信息的逻辑
            getAccountTypeWithTip(QuasaraApplication.user.getId()+"");
            return;
        }else{
            // The balance is the integral count with the currency suffix, so a count of 120 shows
            // as "120豆币".
            mView.showMyVCInfo(accountType.getIntegralCount()+"豆币");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));

            QueueManager instance = QueueManager.getInstance();
            SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_VCRECHARGE_RECORD_GET,
                    params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
                @Override
                public void onDismiss(String tipname) {
                    mView.finishSelf();
                }

                @Override
                public void onClick(String tipname) {
                    // Retrying re-runs the whole method, including the account-type check and the
                    // balance display.
                    getMyVCInfo();
                }
            }));

            task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
                @Override
                public void onSuccess(SimpleAsyncTask task, String content) {
                    super.onSuccess(task, content);
                    // 将对象转换为List
                    Gson gson = new Gson();
                    mModels = gson.fromJson(content, new TypeToken<List<VCRecordModel>>() {
                    }.getType());
                    // A null parse result, for example from a JSON null body, and an empty list
                    // both lead to the empty page.
                    if(mModels==null||mModels.size()==0){
                        mView.showEmptyPage("还没有充值记录");
                    }else{
                        mView.showMyVCDetailInfo(new VCRecordInfoAdapter(mContext, mModels));
                    }
                }
            });

            // execute() is called first, and its return value is what the shared queue receives.
            instance.push(task.execute());
        }
    }
}
