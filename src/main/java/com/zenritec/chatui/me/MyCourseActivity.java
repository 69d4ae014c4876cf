/*
 * Shows the signed-in member's purchased courses in a pull-to-refresh list, loads further pages on
 * pull-up, and deletes a course after a long press is confirmed. onCreate starts the first request
 * on a background thread through dopost, which stores the response body in the field get and posts
 * a code to the handler. On the UI thread, the handler parses get, appends the items to list and
 * refreshes the adapter. Pull-up runs GetDataTask, which advances page and sends its result
 * through the same handler code. A long press records classId and clickId, which dopost and the
 * handler's delete branch read later. A timer started before the first load shows a failure tip
 * unless a handler message cancels it first.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.mall.CourseDetailActivity;
import com.zenritec.chatui.utils.APISignUtil;
import com.zenritec.chatui.utils.CommonUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public class MyCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Per-user preferences file, opened in onCreate under the current user name; its courseCount
     * entry is kept as a string.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Timer timer;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Base URL of the course list; dopost strips the trailing "?" before posting.
     */
    private String request = "https://service.example/wechat/bookApi/searchMemberMp3?";
    /**
     * Last response body; background code writes it and the handler's code 1 parses it.
     */
    private String get = "";
    private MyCollectionInfoAdapter adapter;
    private List<CollectionList> list;
    private View emptyView;
    /**
     * 1-based page number sent with list requests; GetDataTask increments it before fetching and
     * steps it back on failure.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Number of items appended since the last reset; GetDataTask treats a value below 20 as
     * meaning no further page exists.
     */
    private int count = 0;
    private int classId = 0;//准备删除的课程id
    private int clickId = 0;//长按到的课程位置


    /**
     * Message codes: 1 parses a list page, 2 reports a failed load, 3 applies a successful delete,
     * 4 reports a failed delete. Every message first ends the loading indicator and cancels the
     * timeout timer.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            endloading();
            if (timer != null) {
                timer.cancel();
            }
            if (msg.what == 1) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CollectionListResponse>() {
                    }.getType();
                    // Gson returns null for an empty body, which the check below handles;
                    // malformed JSON throws and lands in the catch.
                    final CollectionListResponse listss = gson.fromJson(get, type);
                    // An empty infoList stops here; only on the first page does it show the
                    // no-courses tip.
                    if (listss == null || listss.getInfoList().length == 0) {
                        if (page == 1) {
                            showSimpleTip("确定","你还没有购买的课程",new onFinishActionListener());
                        }
                        return;
                    }
                    for (CollectionList l : listss.getInfoList()) {
                        // Counted per appended item, so a first page of 12 leaves count at 12 and
                        // the next pull-up reports no more data.
                        count++;
                        list.add(l);
                    }
                    if (page == 1) {
                        // Item clicks are attached only after the first page actually has items.
                        mPullRefreshListView.setOnItemClickListener(MyCourseActivity.this);
                        ((TextView) emptyView.findViewById(R.id.tv_tips)).setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showVerifyWifiTip();
                }
            } else if (msg.what == 2) {
                showSimpleTip("确定","获取数据失败",new onFinishActionListener());
            } else if (msg.what == 3) {
                // Removes by the position captured at long press, so clickId must still match the
                // pressed row.
                list.remove(clickId);
                adapter.notifyDataSetChanged();
                editor = sp.edit();
                // A missing key defaults to "1", so the stored value becomes "0"; for example, a
                // stored "5" becomes "4".
                int i = Integer.parseInt(sp.getString("courseCount", "1"));
                editor.putString("courseCount", i - 1 + "");
                editor.commit();
                Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                showSimpleTip("确定","删除失败",null);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_mycollection);
        AutoLayoutConifg.getInstance().init(this);
        // Mode 0 is Context.MODE_PRIVATE.
        sp = getSharedPreferences(QuasaraApplication.getInstance().getUserName(), 0);
        this.configSideBar("返回", "我的教材");
        emptyView = findViewById(R.id.tv_info);
        ((TextView) emptyView.findViewById(R.id.tv_tips)).setText("您还没有购买的课程");

        // When offline, onCreate returns here, so no list, adapter, request or listeners are set
        // up.
        if (!CommonUtils.isNetWorkConnected(this)) {
            GlobalToast.showFailureToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
            return;
        } else {
            mPullRefreshListView = (PullToRefreshListView) this
                    .findViewById(R.id.listview_mycollection);
            // Only pulling from the end is enabled, so paging runs through onPullUpToRefresh.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            list = new ArrayList<CollectionList>();
            mPullRefreshListView.setEmptyView(emptyView);
            adapter = new MyCollectionInfoAdapter(this, list);
            mPullRefreshListView.setAdapter(adapter);
            loading();
            // Started before the request; if Chat_C.TIMER_V milliseconds pass before any handler
            // message, the failure tip appears.
            initTimer("获取数据失败", new onFinishActionListener());
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Mode 1 sends the list parameters; null means a non-200 status or an
                    // exception.
                    String s = dopost(request, 1);
                    if ((s != null)) {
                        get = s;
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                // A new task is created for each pull, because an AsyncTask instance can run only
                // once.
                new GetDataTask().execute();

            }

        });
        mPullRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // classId is read by dopost in mode 2; clickId is read by handler code 3 to remove
                // the row.
                classId = list.get(position).getId();
                clickId = position;
                showExtraTip("取消","确定","是否删除该课程",new TipDialog.onActionClickListener(){
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int clickLabel) {
                        // Only label 1 starts the delete; other labels do nothing.
                        switch (clickLabel){
                            case 1:
                                loading();
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String s = dopost("https://service.example/wechat/bookApi/deleteMemberMp3?", 2);
                                        // Success is judged only by the body containing "ok".
                                        if ((s != null) && (s.contains("ok"))) {
                                            get = s;
                                            handler.sendEmptyMessage(3);
                                        } else {
                                            handler.sendEmptyMessage(4);
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Returns the sentinel "ss" without any network call when the last page was short; otherwise
     * it advances page, fetches, and sleeps 2 seconds before returning.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The 20 here is the same as pageSize; for example, a full page of 20 allows another
            // fetch, while 19 stops paging.
            if (count < 20) {
                return "ss";
            }
            page++;
            String s = "";
            try {
                s = dopost(request, 1);
                // The sleep runs after the fetch, so the task finishes no sooner than 2 seconds
                // after the response arrives.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("ss".equals(result)) {
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(getApplicationContext(), "已经没有更多数据了~~", Toast.LENGTH_SHORT).show();
                return;
            }
            // dopost returns null on failure, and the empty string is only the value set before
            // the call.
            if (result != null && !result.equals("")) {
                // Reset before the handler counts the new page's items, so the short-page check
                // reflects only this page.
                count = 0;
                get = result;
                handler.sendEmptyMessage(1);
                // The handler's code 1 appends the items later and notifies again; this call runs
                // before those items exist.
                adapter.notifyDataSetChanged();
            } else {
                // The page is stepped back so the next pull-up requests the same page again.
                page--;
                Toast.makeText(getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
            }
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Builds form parameters by mode: 1 sends member, type, page and page size, 2 sends the course
     * id to delete, and any other mode sends only the signature fields. Returns the body on HTTP
     * 200 and null otherwise, including when an exception is thrown.
     */
    public String dopost(String ss, int i) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (i == 1) {
            params.add(new BasicNameValuePair("memberId", "" + QuasaraApplication.getInstance().getMemberId()));
            params.add(new BasicNameValuePair("mp3Type", "2"));
            params.add(new BasicNameValuePair("page", "" + page));
            params.add(new BasicNameValuePair("pageSize", "" + pageSize));

        } else if (i == 2) {
            params.add(new BasicNameValuePair("ids", "" + classId));
        }


        // Without this, the "?" would stay in both the posted URL and the signed API path.
        if (ss.endsWith("?"))
            ss = ss.substring(0, ss.length() - 1);
        // Signature fields are added only for URLs under /wechat/ that are not under
        // /wechatImages/.
        if (!ss.contains("/wechatImages/") && ss.contains("/wechat/")) {
            int index = ss.lastIndexOf("/wechat/");
            // Starting at index + 7 keeps the slash, so ".../wechat/bookApi/searchMemberMp3" gives
            // "/bookApi/searchMemberMp3".
            String api = ss.substring(index + 7, ss.length());
            params.add(new BasicNameValuePair("_sign", APISignUtil.validateSignApi(api)));
            // _msgId carries milliseconds and _time carries seconds, each read from its own
            // currentTimeMillis call.
            params.add(new BasicNameValuePair("_msgId", "Android" + System.currentTimeMillis()));
            params.add(new BasicNameValuePair("_time", "" + System.currentTimeMillis() / 1000));
        }

        // Each call builds its own client, and the finally block shuts it down whether the call
        // succeeds or fails.
        HttpPost httpRequest = new HttpPost(ss);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient
                    .execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());

                return strResult;

            }
        } catch (Exception e) {
            Log.e("TAG", "dopost failed", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that no result touches views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent toIntent = new Intent();
        toIntent.setClass(this, CourseDetailActivity.class);
        toIntent.putExtra("isNeedRequest", true);
        // The product id is passed as a string under "shopId", with isNeedRequest set so the
        // detail screen receives a flag.
        toIntent.putExtra("shopId", "" + list.get(position).getProductId());
        startActivity(toIntent);
    }

    /**
     * One-shot timer: its task runs on a timer thread, so the dialog work is posted back with
     * runOnUiThread.
     */
    private void initTimer(final String s, final TipDialog.onActionClickListener actionClickListener) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endloading();
                        showSimpleTip("确定",s,actionClickListener);
                    }
                });
            }
        }, Chat_C.TIMER_V.intValue());
    }
}
