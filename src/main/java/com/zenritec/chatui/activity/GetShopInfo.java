package com.zenritec.chatui.activity;

import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.util.NatureSimpleAsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取商城商品详情（infoList），创建即发起请求，结果交给GetMessage
 */
public class GetShopInfo {

    public interface GetMessage {
        /**
         * @param json 服务器返回的原始JSON
         */
        void ReturnMessage(String json);

        void getFail();
    }

    private GetMessage mGetMessage;

    public GetShopInfo(GetMessage getMessage, Context context, String productId) {
        mGetMessage = getMessage;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mallProductId", productId));
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/mallManagerView", params, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
                mGetMessage.getFail();
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String result) {
                mGetMessage.ReturnMessage(result);
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String result) {
                mGetMessage.getFail();
            }
        });
        task.execute();
    }
}
