/*
 * Shows past schedules as a vertical list of month calendars spanning startCalendar to
 * endCalendar, which starts as just the current month. obtainScheduleData posts the bound machine
 * id and that range to the history service, parses the reply with Gson into historySchedules, and
 * installs a HistoryScheduleAdapter. That adapter reads the range and data back through the
 * DatePickerController2 getters. Each pull-down moves startCalendar one month earlier and
 * refetches the whole range. A tapped day comes back through onPickedDate, which opens
 * ShowHistoryScheduleActivity with that day, the fetched list and a formatted date string.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HistoryScheduleActivity extends BaseActivity implements DatePickerController2 , HistoryScheduleAdapter.DatePickedCallback {
    private HistoryScheduleAdapter adapter;
    private Calendar startCalendar, endCalendar;
    private PullToRefreshListView mPullRefreshListView;
    private View emptyView;
    /**
     * Null until the first successful reply; after that, a fixed-size list backed by the parsed
     * array, replaced whole on every successful fetch.
     */
    private List<HistorySchedule> historySchedules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_schedule);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "历史日程");
        loading();
        emptyView = findViewById(R.id.tv_empty_view_layout);
        ((TextView)emptyView.findViewById(R.id.tv_empty_view)).setText("您还没有历史日程");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.id_pr_swipe2);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉加载更多日程数据");
        startLabels.setReleaseLabel("放开以加载更多");
        mPullRefreshListView.setEmptyView(emptyView);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG","onPullDownToRefresh");
                // Only the start moves back, so the range widens by one month, the next adapter's
                // getCount grows by one, and the refetch covers the older month too; startCalendar
                // is assigned below, before any pull can happen.
                startCalendar.add(Calendar.MONTH, -1);
                obtainScheduleData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG","onPullUpToRefresh");
            }
        });
        // Start is the first day of the current month, keeping the current time of day.
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar = Calendar.getInstance();
        // End becomes the last day of the current month: day 1 of this month, plus one month,
        // minus one day, so for a 31-day month day 1 turns into day 1 of the next month and then
        // day 31 of this one.
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar.add(Calendar.MONTH, 1);
        endCalendar.add(Calendar.DAY_OF_MONTH, -1);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.getInstance().boundmachine));
        params.add(new BasicNameValuePair("startTime", startCalendar.getTimeInMillis() + ""));
        params.add(new BasicNameValuePair("endTime", endCalendar.getTimeInMillis() + ""));
        // Initial fetch; its reply installs the first adapter.
        obtainScheduleData();
    }

    @Override
    public Calendar getStartDate() {
        // Returns the field itself, so the adapter sees month shifts made by the pull-down
        // listener.
        return startCalendar ;
    }

    @Override
    public Calendar getEndDate() {
        return endCalendar;
    }

    @Override
    public List<HistorySchedule> getData() {
        return historySchedules;
    }

    @Override
    public void onPickedDate(Calendar day) {
        // Calendar is Serializable, so it travels as extra "c"; the list is cast because putExtra
        // needs a Serializable. Any exception is swallowed, so a failed start leaves the tap with
        // no effect.
        try{
            Intent intent = new Intent(this,ShowHistoryScheduleActivity.class);
            intent.putExtra("c",day);
            intent.putExtra("data", (Serializable) historySchedules);
            intent.putExtra("currentData",new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()));
            startActivity(intent);
        }catch (Exception ex){
        }
    }

    private void obtainScheduleData() {
        // Shows the loading indicator; the success and failure callbacks end it.
        loading();
        List<NameValuePair> params = new ArrayList<>();
        // Machine id plus range bounds as decimal millisecond strings, read from the calendars at
        // call time so a pull-down's shifted start is included.
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.getInstance().boundmachine));
        params.add(new BasicNameValuePair("startTime", startCalendar.getTimeInMillis() + ""));
        params.add(new BasicNameValuePair("endTime", endCalendar.getTimeInMillis() + ""));
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://wechat.schedule-service.example/wechat/api/searchHistorySchedules", params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String obj) {
                // Ends loading before parsing so the indicator clears even if parsing fails.
                endloading();
                if (!TextUtils.isEmpty(obj)) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        // A missing or non-integer success key throws into the catch, giving the
                        // same failure tip as a success value other than 1.
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<HistoryScheduleListResponse>() {
                            }.getType();
                            HistoryScheduleListResponse historyScheduleListResponse = gson.fromJson(obj, type);
                            // If data is absent Gson leaves it null and Arrays.asList throws,
                            // which the catch turns into the failure tip.
                            historySchedules = Arrays.asList(historyScheduleListResponse.getData());
                            if (historySchedules.size() != 0) {
                                // A fresh adapter is built on each non-empty reply; it pulls range
                                // and data from this activity through the controller interface.
                                adapter = new HistoryScheduleAdapter(HistoryScheduleActivity.this, HistoryScheduleActivity.this, HistoryScheduleActivity.this);
                                mPullRefreshListView.setAdapter(adapter);
                            } else {
                                // On an empty reply any previous adapter stays attached and the
                                // empty-view text is made visible.
                                emptyView.findViewById(R.id.tv_empty_view).setVisibility(View.VISIBLE);
                            }
                        } else {
                            showSimpleTip("确定", "获取失败", new onFinishActionListener());
                        }
                    } catch (Exception ex) {
                        showSimpleTip("确定", "获取失败", new onFinishActionListener());
                    }
                } else {
                    showSimpleTip("确定", "获取失败", new onFinishActionListener());
                }
                // Resets the pull-to-refresh header on every success path; onFail does the same.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                // Transport failure shows only a toast, and historySchedules keeps its previous
                // value.
                endloading();
                GlobalToast.showFailureToast(HistoryScheduleActivity.this, "添加失败，请检查网络");
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });
        task.execute();
    }
}
