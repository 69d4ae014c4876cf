/*
 * Shows learning progress for the courses whose product ids arrive comma-separated in the "ids"
 * extra. onCreate starts a background POST with the member and epal ids and a timeout timer. The
 * worker stores the raw reply in get and sends message 1 to handler on success, or 2 otherwise. On
 * the main thread the handler cancels the timer, parses get and fills the list through
 * ChildClassAdapter. If the timer fires first, a tip with the failure text is shown.
 */
package com.zenritec.chatui.discover;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.me.WeakRefHandler;
import com.zenritec.chatui.utils.AppUtils;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckRecordActivity extends BaseActivity {
    private ListView listView;
    private Timer timer;
    /**
     * Matched classes gathered from the reply in reply order, each with its progress set.
     */
    private List<MyClass> listDate = new ArrayList<>();
    private View emptyView;

    private WeakRefHandler handler;
    private String[] ids;
    private List<ChildCourse> list;
    private List<Integer> listProgress;
    /**
     * Raw JSON reply, written by the worker thread before message 1 is sent and read by the
     * handler.
     */
    private String get;
    private int planID;
    private String createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_record_layout);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "学习记录");
        Intent intent = getIntent();
        String idstr = intent.getStringExtra("ids");
        // -1 when the extra is absent; passed on to ChildClassAdapter along with createTime.
        planID = intent.getIntExtra("planID", -1);
        createTime = intent.getStringExtra("createTime");
        ids = idstr.split(",");

        emptyView = findViewById(R.id.my_empty);
        TextView emptyHint = (TextView) emptyView.findViewById(R.id.hint);
        emptyHint.setText("暂无匹配到学习记录");

        handler = new WeakRefHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                endloading();
                // Any reply stops the timeout, so its failure tip isn't shown after the result.
                if (timer != null) {
                    timer.cancel();
                }
                switch (what) {
                    case 1:
                        list = new ArrayList<>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<CourseProgressResponse>() {
                        }.getType();
                        CourseProgressResponse courseProgressResponse = gson.fromJson(get, type);
                        for (ChildCourse childCourse : courseProgressResponse.getData()) {
                            listProgress = new ArrayList<>();
                            int totalP = 0;
                            MyClass[] catCourse = childCourse.getCatCourse();
                            for (int i = 0; i < catCourse.length; i++) {
                                MyClass myClass = catCourse[i];
                                CourseSchedule[] childCourseList = myClass.getChildCourseList();
                                // A class is added once for each entry in ids equal to its product
                                // id, so a repeated id adds it twice.
                                for (int j = 0; j < ids.length; j++) {
                                    if (myClass.getProductId().equals(ids[j])) {
                                        for (int k = 0; k < childCourseList.length; k++) {
                                            // Progress is the integer mean of getCurClass over the
                                            // class's child courses: 30, 45 and 50 give 125 / 3 =
                                            // 41, and no child courses give 0.
                                            totalP += childCourseList[k].getCurClass();
                                        }
                                        if (childCourseList.length != 0) {
                                            myClass.setProgress(totalP / childCourseList.length);
                                        } else {
                                            myClass.setProgress(0);
                                        }
                                        // Resets the sum so the next matching class starts from
                                        // zero.
                                        totalP = 0;
                                        listDate.add(myClass);
                                    }
                                }
                            }
                        }
                        ChildClassAdapter childClassAdapter = new ChildClassAdapter(listDate.toArray(new MyClass[listDate.size()]), CheckRecordActivity.this, planID, createTime);
                        listView.setAdapter(childClassAdapter);
                        emptyView.findViewById(R.id.hint).setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        // On failure the list is hidden and only the empty view's hint remains.
                        listView.setVisibility(View.GONE);
                        emptyView.findViewById(R.id.hint).setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(emptyView);
        // Request parameters; this local hides the list field of the same name.
        final List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId()+""));
        list.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        loading();
        initTimer("获取失败", new onFinishActionListener());
        // The POST runs off the main thread, and results reach the UI only through handler
        // messages.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://app.example/wechat/api/searchCourseSchedulesByEpalId";
                String stri = AppUtils.doPost(url, list);
                if (!TextUtils.isEmpty(stri)) {
                    try {
                        JSONObject jsonObject = new JSONObject(stri);
                        // success must equal 1; any other value, a parse error or an empty body
                        // sends message 2.
                        if (jsonObject.getInt("success") == 1) {
                            // Stored before the message is sent, so the handler sees the reply
                            // when it handles message 1.
                            get = stri;
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * After Chat_C.TIMER_V milliseconds, hides loading and shows a one-button tip with failReason,
     * unless the handler has already cancelled the timer.
     */
    private void initTimer(final String failReason, final TipDialog.onActionClickListener action) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endloading();
                        showSimpleTip("确定", failReason, action);
                    }
                });
            }
        }, Chat_C.TIMER_V);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending timeout and drops queued messages, so neither runs after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
