/*
 * Shows the member's doubi balance and the records list, fetched in one request. onCreate checks
 * connectivity, then shows a progress dialog, posts through dopost on a background thread and
 * starts a timeout timer. dopost's body goes into get, and handler code 1 parses it, fills list,
 * sets the balance text and attaches a new adapter. Since nothing changes page, only the first 20
 * rows are ever requested.
 */
package com.zenritec.chatui.me;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.VCModel;
import com.zenritec.chatui.utils.APISignUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotix.fdmall.ui.CustomProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MyDouBiActivity extends BaseActivity {

    private TextView balance;
    private ConnectivityManager cm;
    private CustomProgressDialog progress;

    private Timer timer;
    private MyDouBiAdapter adapter;
    private List<VCModel> list;
    private ListView listview;
    private int page = 1;
    private int rowsPerPage = 20;
    private String request = "https://service.example/wechat/memberApi/searchMemberIntegral?";
    /**
     * Response body written by the background runnable and read by handler code 1.
     */
    private String get;

    /**
     * Code 1 shows the data. Code 2 from dopost hides the progress dialog, cancels the timeout and
     * shows a failure tip.
     */
    private Handler handler = new Handler() {
        // Every code, including 1, hides the dialog and cancels the timer before branching.
        public void handleMessage(Message msg) {
            if (progress != null) {
                progress.hideProgressDialog();
            }
            if (timer != null) {
                timer.cancel();
            }
            if (msg.what == 1) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<IntegralListResponse>() {
                    }.getType();
                    // An empty body parses to null, and getInfoList then throws; that error, like
                    // malformed JSON, is caught and shows the network-check tip.
                    IntegralListResponse listss = gson.fromJson(get, type);

                    for (VCModel l : listss.getInfoList()) {
                        list.add(l);
                    }

                    // Set before the empty check, so the balance shows even when there are no
                    // records.
                    balance.setText("我的豆豆币余额:" + listss.getIntegralCount());
                    // With no records, only the tip is shown and no adapter is attached.
                    if (list.size() == 0) {
                        showSimpleTip("确定","您当前还没有豆币消费记录",new onFinishActionListener());
                        return;
                    }
                    adapter = new MyDouBiAdapter(list, MyDouBiActivity.this);
                    listview.setAdapter(adapter);

                } catch (Exception e) {
                    showVerifyWifiTip();
                }
            } else if (msg.what == 2) {
                showSimpleTip("确定","获取数据失败",new onFinishActionListener());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydoubi);
        AutoLayoutConifg.getInstance().init(this);
        this.configSideBar("返回", "我的豆豆币");
        list = new ArrayList<VCModel>();
        listview = (ListView) findViewById(R.id.listview_mydoubi);
        balance = (TextView) findViewById(R.id.mydoubi_balance);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();

        if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {// 判断网络是否断开，并弹出提示界面
            showSimpleTip("确定","请检查网络状态",new onFinishActionListener());

        } else {
            // The dialog is created and shown only once per activity instance.
            if (progress == null) {
                progress = new CustomProgressDialog(this);
                progress.showProgressDialog(this, "正在获取");
            }

            AsyncTask.execute(new Runnable() {
                public void run() {
                    String s = dopost(request, 1);
                    if ((s != null)) {
                        get = s;
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });

            // Fires once after Chat_C.TIMER_V milliseconds unless a handler message cancels it
            // first.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // progress is non-null here, since it is created before the timer is
                            // scheduled.
                            progress.hideProgressDialog();
                            showSimpleTip("确定","获取数据失败",new onFinishActionListener());
                        }
                    });
                }
            }, Chat_C.TIMER_V.intValue());
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelled before the superclass call, so a pending timeout does not show a dialog after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Mode 1 adds member id, page and rowsPerPage (here always 1 and 20). The URL is signed as in
     * the list request, and the body is returned on HTTP 200, null otherwise.
     */
    public String dopost(String ss, int i) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (i == 1) {
            params.add(new BasicNameValuePair("memberId", "" + QuasaraApplication.getInstance().getMemberId()));
            params.add(new BasicNameValuePair("page", "" + page));
            params.add(new BasicNameValuePair("rowsPerPage", "" + rowsPerPage));
        
        }
        if (ss.endsWith("?"))
			ss = ss.substring(0, ss.length() - 1);
		if (!ss.contains("/wechatImages/") && ss.contains("/wechat/")) {
			int index = ss.lastIndexOf("/wechat/");
			// Starting at index + 7 keeps the slash, so
			// ".../wechat/memberApi/searchMemberIntegral" gives "/memberApi/searchMemberIntegral".
			String api = ss.substring(index + 7, ss.length());
			params.add(new BasicNameValuePair("_sign", APISignUtil.validateSignApi(api)));
			params.add(new BasicNameValuePair("_msgId","Android" + System.currentTimeMillis()));
			params.add(new BasicNameValuePair("_time", ""+System.currentTimeMillis() / 1000));
		}
        
        HttpPost httpRequest = new HttpPost(ss);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient
                    .execute(httpRequest);
            httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());

                return strResult;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
}
