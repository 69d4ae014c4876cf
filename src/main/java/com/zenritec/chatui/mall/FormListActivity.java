/*
 * Shows the signed-in member's orders in a list. onCreate checks the network, shows a loading view
 * and posts the member id on a background thread; the response text goes into the field get and a
 * message tells the handler to parse it. The handler ends loading, binds the parsed orders to a
 * FormListAdapter, and shows a tip when there are none or a toast when the request failed.
 * onDestroy drops pending messages so a late reply is not handled after the screen is gone.
 */
package com.zenritec.chatui.mall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.APISignUtil;
import com.zenritec.chatui.utils.CommonUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FormListActivity extends BaseActivity {
    // 自定义ListView
    private ListView listView;
    // 自定义适配器
    private FormListAdapter adapter;
    // 我的订单请求返回的数据
    private String get = "";
    // 我的订单集合对象
    private List<FormListModel> list;
    // 请求我的订单URL
    private String request = "https://wechat.shop.example/wechat/api/getMallOrderInfo?";

    // 数据中介对象
    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void handleMessage(android.os.Message msg) {
            // Loading ends for every message, so the loading view goes away on both success and
            // failure.
            endloading();
            if (msg.what == 1) {
                try {
                    // A new list and a new adapter are built on each parse.
                    list = new ArrayList<FormListModel>();
                    Gson gson = new Gson();
                    // The body is parsed as a FormListResponse wrapper whose infoList holds the orders.
                    // Any exception while parsing or binding shows the network tip instead.
                    Type type = new TypeToken<FormListResponse>() {
                    }.getType();
                    FormListResponse listss = gson.fromJson(get, type);
                    FormListModel[] s = listss.getInfoList();
                    // A null infoList, or a body that Gson cannot read, throws here and lands in
                    // the catch below.
                    for (FormListModel s2 : s) {
                        list.add(s2);
                    }
                    adapter = new FormListAdapter(FormListActivity.this, list);
                    listView.setAdapter(adapter);
                    // An empty order array still sets the adapter and then shows a one-button tip.
                    if (list.size() == 0) {
                        showSimpleTip("确定", "你还没有订单信息", new onFinishActionListener());
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed is reported with the network tip rather than a
                    // parse error.
                    showVerifyWifiTip();
                }
            } else if (msg.what == 2) {
                // Code 2 means dopost returned null, that is a non-200 status or an exception.
                Toast.makeText(getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formlist);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "我的订单");
        // This first check only warns; loading goes on even when it fails.
        if (!CommonUtils.isNetWorkConnected(this))
            GlobalToast.showFailureToast(this, "当前网络不可用", Toast.LENGTH_SHORT);
        listView = (ListView) findViewById(R.id.listView);
        // This second check stops onCreate before any request is made, leaving the list empty.
        if (!AppUtil.isNetWorkAvaible()) {
            GlobalToast.showFailureToast(this, "当前网络不可用", Toast.LENGTH_SHORT);
            return;
        }
        loading();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String s = dopost(request, 1);
                if (s != null) {
                    // The body is stored before the message is sent, so the handler reads it only
                    // after it is set.
                    get = s;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    // post请求
    public String dopost(String url, int flag) {
        // 请求参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only mode 1 sends memberId, which is the only mode used here.
        if (flag == 1) {
            params.add(new BasicNameValuePair("memberId", QuasaraApplication
                    .getInstance().getMemberId() + ""));
        }
        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        if (!url.contains("/wechatImages/")) {
            if (url.contains("/wechat/")) {
                int index = url.lastIndexOf("/wechat/");
                // For ".../wechat/api/getMallOrderInfo" this yields "/api/getMallOrderInfo", the
                // value that is signed.
                String api = url.substring(index + 7, url.length());
                String sign = APISignUtil.validateSignApi(api);
                params.add(new BasicNameValuePair("_sign", sign));
                params.add(new BasicNameValuePair("_msgId", "Android" + System.currentTimeMillis()));
                params.add(new BasicNameValuePair("_time", (System.currentTimeMillis() / 1000L) + ""));
            }
        }

        HttpPost httpRequest = new HttpPost(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient
                    .execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
                return strResult;
            }
        } catch (Exception e) {
            // Errors are only printed; the caller sees null and sends message 2.
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Reached for any non-200 status or after an exception.
        return null;
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback and message stops the handler from touching views once the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
