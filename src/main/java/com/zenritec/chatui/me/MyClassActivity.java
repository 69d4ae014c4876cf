/*
 * Shows the signed-in member's audio albums in a pull-up-to-load list, and lets the user delete an
 * album or pick a track from it to push or schedule. Background threads fetch data by POST or GET,
 * store the raw response in the shared field get, and then post a code to handler. The handler
 * parses the response on the main thread and updates the list, the track dialog or the deletion
 * state. The adapter reports a row action through handler2, which loads that album's tracks into a
 * dialog. A Timer set by initTimer shows a failure toast unless a handler message, a MusicEvent,
 * onStop, onDestroy or a cancelled push stops it first.
 */
package com.zenritec.chatui.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.function.schedule.AddScheduleActivity;
import com.zenritec.chatui.mall.MP3ListResponse;
import com.zenritec.chatui.mall.MP3;
import com.zenritec.chatui.mall.MP3Adapter;
import com.zenritec.chatui.utils.APISignUtil;
import com.zenritec.chatui.utils.CommonUtils;
import com.zenritec.chatui.utils.DialogUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotix.fdmall.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyClassActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    private Dialog dialog1;
    private ListView listview;
    private MP3Adapter mp3Adapter;
    private List<MP3> listMusic;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private boolean isPush;
    private View emptyView;
    private PullToRefreshListView mPullRefreshListView;
    private MyClassAdapter adapter;
    private List<MyClass> list;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Holds the raw response shared between threads; each background task writes it before sending
     * its message, so the handler always parses the latest body.
     */
    private String get = "";
    /**
     * Counts the items added since the last successful page load; GetDataTask compares it with 20
     * to decide whether another page can exist.
     */
    private int count = 0;
    /**
     * Set to 0 when a chosen track should be pushed, or 1 when it should open the schedule screen.
     */
    private int tag = 0;
    /**
     * The id of the album picked for deletion, sent as the ids parameter of the delete request.
     */
    private int classId = 0;
    /**
     * The list position of the album picked for deletion, removed from list once the delete
     * succeeds.
     */
    private int clickId = 0;
    private Timer timer;

    /**
     * Receives row actions from MyClassAdapter as a string "kind-position": "1-3" sets tag 0
     * (push) and positionId 3, and any other kind sets tag 1 (schedule).
     */
    private WeakRefHandler handler2 = new WeakRefHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            String source = (String) msg.obj;
            String[] sources = source.split("-");
            positionId = Integer.parseInt(sources[1]);
            if (sources[0].equals("1")) {
                tag = 0;
            } else {
                tag = 1;
            }
            initTimer("正在获取数据");
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Requests the album's track listing by GET on its mp3 address plus "/album";
                    // the body goes through get to code 10.
                    String get = HttpUtil.doGet(list.get(positionId).getMp3() + "/album", null);
                    if (!TextUtils.isEmpty(get)) {
                        MyClassActivity.this.get = get;
                        handler.sendEmptyMessage(10);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }
    };
    /**
     * The list position of the album whose tracks are shown, used again when a track in the dialog
     * is clicked.
     */
    private int positionId;

    /**
     * Runs on the main thread. Every message first clears the loading state and cancels the
     * timeout timer, so a late timer never reports a failure after a reply has arrived.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            endloading();
            if (timer != null) {
                timer.cancel();
            }
            // Code 1 appends a page of albums. count rises once per item, so after a fresh page it
            // equals that page's size.
            if (msg.what == 1) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<MyClassListResponse>() {
                    }.getType();
                    MyClassListResponse listss = gson.fromJson(get, type);
                    for (MyClass l : listss.getInfoList()) {
                        count++;
                        list.add(l);
                    }
                    // The adapter is built once over the shared list and given handler2, so later
                    // pages only need a refresh.
                    if (adapter == null) {
                        adapter = new MyClassAdapter(list, MyClassActivity.this, handler2);
                    }

                    // On the first page an empty result shows a tip whose action listener is
                    // onFinishActionListener. The adapter is attached here so the empty view can
                    // take over when the list has no rows.
                    if (page == 1) {
                        if (list.size() == 0) {
                            showSimpleTip("确定", "你还没有相关的课程", new onFinishActionListener());
                        }
                        mPullRefreshListView.setAdapter(adapter);
                        emptyView.findViewById(R.id.toast_text).setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    showVerifyWifiTip();
                }
            } else if (msg.what == 2) {
                showSimpleTip("确定", "获取数据失败", null);
            } else if (msg.what == 10) {
                try {
                    listMusic = new ArrayList<>();
                    Gson gson = new Gson();
                    Type type = new TypeToken<MP3ListResponse>() {
                    }.getType();
                    MP3ListResponse listss = gson.fromJson(get, type);
                    MP3[] fileList = listss.getFileList();
                    for (MP3 l : fileList) {
                        listMusic.add(l);
                    }
                    initPopupWindow1();
                } catch (Exception e) {
                    showVerifyWifiTip();
                }
            } else if (msg.what == 3) {
                list.remove(clickId);
                adapter.notifyDataSetChanged();
                editor = sp.edit();
                int mp3Count = Integer.parseInt(sp.getString("mp3Count", "1"));
                editor.putString("mp3Count", (mp3Count - 1) + "");
                editor.commit();
                Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                showSimpleTip("确定", "删除失败", null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_myclass);
        AutoLayoutConifg.getInstance().init(this);
        // Preferences are kept per user name, so each account keeps its own mp3Count.
        sp = getSharedPreferences(QuasaraApplication.getInstance().getUserName(), MODE_PRIVATE);
        loadingOnDismissListener(this);
        configSideBar("返回", "我的音频");
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.empty_contacts);
        ((TextView) emptyView.findViewById(R.id.toast_text)).setText("您还没有音频");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.recyclerview);

        // Only pull-from-end is enabled, so onPullUpToRefresh is the callback that loads more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setEmptyView(emptyView);

        list = new ArrayList<>();
        // Either network check ends onCreate early, before the first request and before the
        // refresh and long-click listeners are attached.
        if (!CommonUtils.isNetWorkConnected(this)) {
            GlobalToast.showFailureToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
            return;
        }
        if (!AppUtil.isNetWorkAvaible()) {
            GlobalToast.showFailureToast(this, "当前网络不可用", Toast.LENGTH_SHORT);
            return;
        }
        initTimer("");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Loads page 1 in the background. A non-empty body goes to code 1, and a null or
                // empty body goes to code 2.
                String googoo = dopost("https://api.example/wechat/bookApi/searchMemberMp3?", 1);
                if (!TextUtils.isEmpty(googoo)) {
                    get = googoo;
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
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
        // A long press records the album id and position, then asks for confirmation before
        // deleting. Returning false lets the press also go on to normal click handling.
        mPullRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                classId = list.get(position).getId();
                clickId = position;
                showExtraTip("取消", "确定", "是否删除该音频", new TipDialog.onActionClickListener() {

                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int actionCode) {
                        if (actionCode == 1) {
                            loading();
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    String googoo = dopost("https://api.example/wechat/bookApi/deleteMemberMp3?", 2);
                                    // A delete counts as done only when the body contains "ok";
                                    // anything else, including null, goes to code 4.
                                    if (!TextUtils.isEmpty(googoo) && googoo.contains("ok")) {
                                        get = googoo;
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            });
                        }
                    }
                });
                return false;
            }
        });
    }

    /**
     * Builds and sends a form-encoded POST and returns the body on status 200, or null otherwise.
     * Type 1 sends the list query for the current page, type 2 sends classId as ids, and any other
     * value sends no business fields.
     */
    public String dopost(String url1, int type) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (type == 1) {
            pairs.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
            pairs.add(new BasicNameValuePair("mp3Type", "1"));
            pairs.add(new BasicNameValuePair("page", page + ""));
            pairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
        } else if (type == 2) {
            pairs.add(new BasicNameValuePair("ids", classId + ""));
        }
        // A trailing "?" is removed so that the URL is clean and the API name taken from it has no
        // stray character.
        if (url1.endsWith("?")) {
            url1 = url1.substring(0, url1.length() - 1);
        }
        if (!url1.contains("/wechatImages/")) {
            if (url1.contains("/wechat/")) {
                // The API name starts at the slash before the path, because "/wechat/" is 8
                // characters and the cut is at idx + 7. For example,
                // ".../wechat/bookApi/searchMemberMp3" gives "/bookApi/searchMemberMp3", which is
                // signed along with a millisecond message id and a time in seconds.
                int idx = url1.lastIndexOf("/wechat/");
                String apiName = url1.substring(idx + 7, url1.length());
                pairs.add(new BasicNameValuePair("_sign", APISignUtil.validateSignApi(apiName)));
                pairs.add(new BasicNameValuePair("_msgId", "Android" + System.currentTimeMillis()));
                pairs.add(new BasicNameValuePair("_time", (System.currentTimeMillis() / 1000) + ""));
            }
        }
        HttpPost httpRequest = new HttpPost(url1);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpEntity httpEntity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpRequest.setEntity(httpEntity);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int resultCode = httpResponse.getStatusLine().getStatusCode();
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                return strResult;
            }
        } catch (Exception e) {
            Log.e("TAG", "dopost", e);
        } finally {
            // The client is built for each call, so its connection manager is shut down whether
            // the call succeeds or fails.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Loads the next page when the user pulls up. It returns the sentinel "ss" without a request
     * when fewer than 20 items arrived last time, since the server pages 20 at a time.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            if (count < 20) {
                return "ss";
            } else {
                // The page is moved forward before the request because dopost reads page when it
                // builds the parameters.
                page++;
                return dopost("https://api.example/wechat/bookApi/searchMemberMp3?", 1);
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // Call onRefreshComplete when the list has been refreshed.
            if ("ss".equals(res)) {
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(getApplicationContext(), "已经没有更多数据了~~", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(res)) {
                // count is reset before code 1 is handled, so it will hold only this page's item
                // count; the new body is handed over through get.
                count = 0;
                get = res;
                handler.sendEmptyMessage(1);
                adapter.notifyDataSetChanged();
            } else {
                // The page is stepped back so the next pull-up requests the same page again.
                page--;
                Toast.makeText(getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
            }
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Shows loading and arms a one-shot timeout of Chat_C.TIMER_V milliseconds that ends loading
     * and shows a failure toast. It also resets isPush, so callers that push must set the flag
     * after calling it.
     */
    private void initTimer(String status) {
        isPush = false;
        loading();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the UI work is posted to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endloading();
                        GlobalToast.showFailureToast(getApplicationContext(), "推送失败,请稍后再试", Toast.LENGTH_SHORT);
                    }
                });
            }
        }, Chat_C.TIMER_V.intValue());
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and drops pending messages on both handlers so that no
        // callback reaches the destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Shows the album's tracks in a centred dialog. A click closes it and then either pushes the
     * track or opens the schedule screen, depending on tag.
     */
    private void initPopupWindow1() {
// 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.push_to_epal, null);
        listview = (ListView) contentView.findViewById(R.id.listview);
        mp3Adapter = new MP3Adapter(listMusic, this);
        listview.setAdapter(mp3Adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog1.dismiss();
                if (tag == 0) {
                    // epal_url_play:
                    initTimer("正在推送");
                    // Set after initTimer, which clears it, so onDismiss can tell that a push is
                    // under way.
                    isPush = true;
                    // The play command is the album's mp3 address, a slash and the track id; the
                    // reply arrives later as a MusicEvent.
                    sendMessage("epal_url_play:" + list.get(positionId).getMp3() + "/" + listMusic.get(position).getId());
                } else {
                    // The schedule screen receives the same album/track source string together
                    // with the album name.
                    Intent intent = new Intent(MyClassActivity.this, AddScheduleActivity.class);
                    intent.putExtra("isOne", false);
                    intent.putExtra("source", list.get(positionId).getMp3() + "/" + listMusic.get(position).getId());
                    intent.putExtra("sourceNmae", list.get(positionId).getName());
                    intent.putExtra("isFromStudyPlan", false);
                    intent.putExtra("comeFrom", -1);
                    startActivity(intent);
                }
            }
        });
        dialog1 = DialogUtil.showDialogAtCenter(this, contentView);
        dialog1.show();
    }

    /**
     * Handles the push reply from EventBus. It stops loading and the timeout, and treats any
     * message containing "epal_url_play_fail" as a failure and any other message as success.
     */
    public void onEvent(MusicEvent event) {
        String msg = event.getMsg();
        endloading();
        if (timer != null) {
            timer.cancel();
        }
        if (msg.contains("epal_url_play_fail")) {
            GlobalToast.showFailureToast(getApplicationContext(), "推送失败,请稍后再试", Toast.LENGTH_SHORT);
        } else {
            GlobalToast.showSuccessToast(getApplicationContext(), "推送成功", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here keeps the timeout toast from firing while the activity is hidden.
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Acts only when isCancel and isPush are both set. It then clears both flags, reports the
        // push as cancelled and discards the timer so no later failure toast appears.
        if (isCancel && isPush) {
            GlobalToast.showFailureToast(getApplicationContext(), "已取消推送", Toast.LENGTH_LONG);
            isCancel = false;
            isPush = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
