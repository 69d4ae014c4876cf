/*
 * Shows the signed-in member's collected items in a pull-up-to-load list. A long press can delete
 * an item, and a tap opens its product or course page. Requests run on background threads (a plain
 * AsyncTask runnable or GetDataTask), which call dopost, store any response body in the shared
 * field get, and post a numbered message. The handler then parses get, updates list and the
 * adapter that shares it, and ends the loading state. A Timer started before the first request
 * shows a failure tip unless a message cancels it first, and the fields page, count, classId and
 * clickId carry state from a request to the handler that deals with its reply.
 */
package com.zenritec.chatui.me;

import android.content.Context;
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
import com.zenritec.chatui.activity.GetShopInfo;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.mall.CourseDetailActivity;
import com.zenritec.chatui.mall.ShopDetail;
import com.zenritec.chatui.mall.ShopDetailActivity;
import com.zenritec.chatui.mall.ShopDetailListResponse;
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

public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    // 获取收藏列表
    private String request = "https://api.example/wechat/bookApi/searchMemberCollection?";
    /**
     * Raw body of the latest successful response, written on a background thread just before a
     * message is posted and read by the handler.
     */
    private String get = "";
    private MyCollectionInfoAdapter adapter;

    private List<CollectionList> list;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * One-based page sent with each list request; raised before a load-more request and stepped
     * back if that request fails.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Number of items added from the most recent page, reset before each later page is parsed; a
     * value under 20 makes the next pull-up stop without a request.
     */
    private int count = 0;
    /**
     * Id of the item chosen for deletion, sent as ids by dopost type 2.
     */
    private int classId = 0;
    /**
     * List position of that item, removed from list when the deletion succeeds.
     */
    private int clickId = 0;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Timer timer;
    private View emptyView;

    /**
     * Message codes: 1 parses and shows a page from get, 2 means the list request failed, 3 means
     * the delete succeeded, 4 means it failed. Each message first ends the loading state and
     * cancels the timeout timer, so the timer's failure tip cannot follow a reply.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            endloading();
            if (timer != null) {
                timer.cancel();
            }
            switch (msg.what) {
                case 1:
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<CollectionListResponse>() {
                        }.getType();
                        CollectionListResponse listss = gson.fromJson(get, type);

                        // A null infoList array throws here and lands in the catch, which shows
                        // the network tip rather than the empty tip.
                        if (listss != null && listss.getInfoList().length != 0) {
                            for (CollectionList l : listss.getInfoList()) {
                                // count grows by one per item of this page, starting from zero, so
                                // a full page of 20 lets the next pull-up ask for another page.
                                count++;
                                list.add(l);
                            }


                            // The adapter is built once around the same list object, so later
                            // additions and removals only need notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new MyCollectionInfoAdapter(MyCollectionActivity.this, list);
                            }

                            // The first page attaches the adapter and the tap listener; later
                            // pages only refresh the rows already bound to list.
                            if (page == 1) {

                                mPullRefreshListView.setAdapter(adapter);
                                mPullRefreshListView.setOnItemClickListener(MyCollectionActivity.this);
                                ((TextView) emptyView.findViewById(R.id.tip_text)).setVisibility(View.VISIBLE);

                            } else {
                                adapter.notifyDataSetChanged();
                            }

                        } else {

                            // An empty or null first page shows this tip; an empty later page only
                            // reports that there is no more data.
                            if (page == 1) {
                                showSimpleTip("确定", "你还没有收藏商品", new onFinishActionListener());
                            } else {
                                Toast.makeText(getApplicationContext(), "已经没有更多数据了~~", Toast.LENGTH_SHORT).show();
                            }

                        }


                    } catch (Exception e) {
                        // Reached when the body is not valid JSON for CollectionListResponse or
                        // has no infoList.
                        showVerifyWifiTip();
                    }
                    break;
                case 2:

                    showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
                    break;

                case 3:
                    // clickId was set by the long press that started this delete.
                    list.remove(clickId);
                    adapter.notifyDataSetChanged();

                    editor = sp.edit();
                    // The stored count is kept as a string; a missing value reads as "1", so it
                    // becomes "0" after this decrement.
                    int count = Integer.parseInt(sp.getString("collectionCount", "1"));
                    editor.putString("collectionCount", "" + (count - 1));
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:

                    showSimpleTip("确定", "删除失败", null);
                    break;

                default:
                    break;
            }

        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_mycollection);
        AutoLayoutConifg.getInstance().init(this);
        // Preferences are per user, keyed by the signed-in user name, and hold the collectionCount
        // adjusted after a delete.
        sp = getSharedPreferences(QuasaraApplication.getInstance().getUserName(), Context.MODE_PRIVATE);
        configSideBar("返回", "我的收藏");
        emptyView = findViewById(R.id.emptyView);
        ((TextView)emptyView.findViewById(R.id.tip_text)).setText("您还没有收藏");
        // Without a network the method returns here, so no request is sent and the list, adapter
        // and listeners are never set up.
        if (!CommonUtils.isNetWorkConnected(this)) {
            GlobalToast.showFailureToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
            return;
        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.new_class_report_listview);
        // Only a pull from the bottom triggers a refresh, so only onPullUpToRefresh loads more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list = new ArrayList<CollectionList>();

        mPullRefreshListView.setEmptyView(emptyView);
        loading();
        // Starts the timeout that shows a failure tip unless the handler cancels it first.
        initTimer("确定", "获取数据失败");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Type 1 asks for the first page, since page is still 1 here.
                String result = dopost(request, 1);
                if (result != null) {
                    get = result;

                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                Log.e("TAG", "onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                Log.e("TAG", "onPullUpToRefresh");
                new GetDataTask().execute();
            }

        });

        mPullRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Both values are read later: classId by dopost type 2, and clickId by the handler
                // when the delete succeeds.
                classId = list.get(position).getId();
                clickId = position;
                showExtraTip("取消", "确定", "是否删除该课程", new TipDialog.onActionClickListener() {

                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int i) {
                        // Action index 1 is the confirm choice; any other index leaves the item in
                        // place.
                        if (i == 1) {
                            loading();
                            // 发送删除请求
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    String result = dopost("https://api.example/wechat/bookApi/deleteMemberCollection?", 2);
                                    // A 200 response counts as success only if its body contains
                                    // the text ok.
                                    if (result != null && result.contains("ok")) {
                                        get = result;
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            });

                        }

                    }

                });
                return true;

            }

        });


    }

    /**
     * Builds a form-encoded POST, adds signing fields for API paths, and returns the body of a 200
     * response, or null for any other status or an exception. Type 1 sends memberId, page and
     * pageSize for the list, type 2 sends ids=classId for a delete, and any other value sends no
     * query fields.
     */
    public String dopost(String url, int type) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (type == 1) {
            list.add(new BasicNameValuePair("memberId", "" + QuasaraApplication.getInstance().getMemberId()));
            list.add(new BasicNameValuePair("page", "" + page));
            list.add(new BasicNameValuePair("pageSize", "" + pageSize));
        } else if (type == 2) {
            list.add(new BasicNameValuePair("ids", "" + classId));
        }
        // The trailing question mark is dropped because the parameters travel in the POST body,
        // not in the URL.
        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        // Image paths under /wechatImages/ are not signed; other /wechat/ paths get _sign, _msgId
        // and _time.
        if (!url.contains("/wechatImages/") && url.contains("/wechat/")) {
            int index = url.lastIndexOf("/wechat/");
            // index + 7 lands on the slash that ends /wechat/, so for
            // .../wechat/bookApi/searchMemberCollection the api string is
            // /bookApi/searchMemberCollection.
            String api = url.substring(index + 7, url.length());
            String _sign = APISignUtil.validateSignApi(api);
            list.add(new BasicNameValuePair("_sign", _sign));
            list.add(new BasicNameValuePair("_msgId", "Android" + System.currentTimeMillis()));
            // _time is in seconds, while _msgId uses milliseconds after the Android prefix.
            list.add(new BasicNameValuePair("_time", "" + System.currentTimeMillis() / 1000));
        }
        HttpPost httpRequest = new HttpPost(url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                return strResult;
            }
        } catch (Exception e) {
            // On an exception null is returned, and the caller posts its own failure message.
            Log.e("TAG", "dopost", e);
        } finally {
            // Each call uses its own client, shut down here whether the request succeeded or not.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Loads the next page on a pull-up: doInBackground returns the marker ss when the last page
     * was short, a response body on success, or null or empty on failure.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // A last page with fewer than 20 items means no more data; for example, page 2 giving
            // 7 items leaves count at 7, and the next pull-up returns here without raising page.
            if (count < 20) {
                return "ss";
            } else {
                page++;
            }
            String result = "";

            try {
                result = dopost(request, 1);

                // The two-second pause delays the pull-up result after the request finishes; an
                // interrupt just ends the pause.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            if ("ss".equals(result)) {
                mPullRefreshListView.onRefreshComplete();

                Toast.makeText(getApplicationContext(), "已经没有更多数据了~~", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result == null || result.equals("")) {
                // The page is stepped back so the next pull-up requests the same page again.
                page--;
                Toast.makeText(getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
            } else {
                // count is cleared so that the handler's message 1 counts only this page's items.
                count = 0;
                get = result;
                handler.sendEmptyMessage(1);
                adapter.notifyDataSetChanged();
            }

            mPullRefreshListView.onRefreshComplete();
        }
    }


    @Override

    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, final int position, long arg3) {
        loading();
        // GetShopInfo fetches details for the tapped item's productId and calls back with the JSON
        // or a failure.
        new GetShopInfo(new GetShopInfo.GetMessage() {

            @Override
            public void getFail() {
                endloading();
                Toast.makeText(MyCollectionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void ReturnMessage(String json) {
                endloading();
                List<ShopDetail> listss1 = new ArrayList<ShopDetail>();
                // An empty string for saleProductList is rewritten as an empty array so Gson can
                // read it into the list type.
                if (json.contains("\"saleProductList\":\"\"")) {
                    json = json.replace("\"saleProductList\":\"\"", "\"saleProductList\":[]");
                }
                Gson gson1 = new Gson();
                Type type1 = new TypeToken<ShopDetailListResponse>() {
                }.getType();
                ShopDetailListResponse shopDetailListResponse = gson1.fromJson(json, type1);
                // A product taken off the mall comes back without details.
                if (shopDetailListResponse.getInfoList() == null || shopDetailListResponse.getInfoList().length == 0) {
                    Toast.makeText(MyCollectionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (ShopDetail l : shopDetailListResponse.getInfoList()) {
                    listss1.add(l);
                }
                // Only the first detail entry decides the target: mp3Type 2 opens the course page
                // and any other value opens the shop detail page, and both receive the fetched
                // json with isNeedRequest false.
                if (listss1.get(0).getMp3Type() == 2) {
                    Intent intent = new Intent(MyCollectionActivity.this, CourseDetailActivity.class);
                    intent.putExtra("shopId", "" + list.get(position).getProductId());
                    intent.putExtra("isNeedRequest", false);
                    intent.putExtra("json", json);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyCollectionActivity.this, ShopDetailActivity.class);
                    intent.putExtra("isNeedRequest", false);
                    intent.putExtra("json", json);
                    intent.putExtra("shopId", "" + list.get(position).getProductId());
                    startActivity(intent);
                }

            }
        }, this, list.get(position).getProductId() + "");

    }

    /**
     * The timer fires once after Chat_C.TIMER_V milliseconds and shows the failure tip through
     * runOnUiThread, because a TimerTask runs on the timer's own thread.
     */
    private void initTimer(String sure, String showText) {
        loading();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        endloading();
                        showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
                    }
                });

            }
        }, Chat_C.TIMER_V.intValue());
    }
}
