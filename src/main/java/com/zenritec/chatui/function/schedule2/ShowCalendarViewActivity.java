/*
 * Displays a month-by-month calendar list of the schedules for the bound device, and opens the day
 * view when a date is picked. onCreate sets up a pull-to-refresh list, places startCalendar one
 * month before now, and starts obtainScheduleInfo. That method fetches the schedules over HTTP,
 * parses them with Gson, sorts them by doTime and only then creates the DatePickerAdapter, passing
 * this activity as its DatePickerController and DatePickedCallback. startCalendar is shared by
 * getStartDate and the pull-down handler, so each pull pushes the start back a month on the same
 * object and redraws. onPickedDate hands the picked Calendar, the sorted list and a formatted date
 * to ShowScheduleActivity under the extras "c", "data" and "currentData".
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
import com.zenritec.chatui.function.schedule.AddScheduleActivity;
import com.zenritec.chatui.function.schedule.ScheduleManageActivity;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShowCalendarViewActivity extends BaseActivity implements
        DatePickerController, DatePickerAdapter.DatePickedCallback {

    /**
     * Created only after a successful, non-empty fetch, so it stays null until then and the
     * refresh handler checks for that before notifying.
     */
    private DatePickerAdapter adapter;
    /**
     * Returned as-is by getStartDate, not as a copy, so the in-place month shift in the refresh
     * handler is what the adapter sees after notifyDataSetChanged.
     */
    private Calendar startCalendar;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Month offset applied once in onCreate. With -1, starting on the 15th of a month puts
     * startCalendar on the 15th of the month before.
     */
    private int tag = -1;
    /**
     * Null until the fetch succeeds, then the fixed-size list from Arrays.asList over the response
     * array, sorted in place by doTime.
     */
    private List<ScheduleInfo> scheduleInfos;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedulemanage2);
        AutoLayoutConifg.getInstance().init(this);
        QuasaraApplication.getInstance();
        QuasaraApplication.addModifyScheduleActivity(this);
        loading();
        emptyView = findViewById(R.id.textLoading);
        TextView textView = (TextView) emptyView.findViewById(R.id.text);
        textView.setText("您还没有添加日程");
        mPullRefreshListView = (PullToRefreshListView)
                findViewById(R.id.pull_refresh_list);
        // Only the pull-down gesture is enabled, so onPullUpToRefresh just logs.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The (true, false) arguments return the proxy for the header layout only, so the labels
        // below apply to the pull-down indicator.
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉加载更多日程数据");
        startLabels.setReleaseLabel("放开以加载更多");
        mPullRefreshListView.setEmptyView(emptyView);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loading();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Each pull moves the shared start date back one month. With a start on
                        // the 15th of one month, a single pull makes it the 15th of the month
                        // before, so the list gains a month at its top.
                        startCalendar.add(Calendar.MONTH, -1);
                        mPullRefreshListView.onRefreshComplete();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Jumps back to the first row so the newly added earliest month is in
                        // view.
                        mPullRefreshListView.getRefreshableView().setSelection(0);
                        endloading();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        Log.e("TAG", "onPullUpToRefresh");
                    }
                });
        // Assigned after the refresh listener is registered. The listener only reads it once a
        // pull happens, and by then onCreate has finished.
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.MONTH, tag);
        obtainScheduleInfo();
    }

    @Override
    public void onPickedDate(Calendar calendar) {
        try {
            Intent intent = new Intent(this, ShowScheduleActivity.class);
            // Calendar is Serializable, so it travels whole. ShowScheduleActivity reads it back
            // with getSerializableExtra("c").
            intent.putExtra("c", calendar);
            // The cast picks the Serializable putExtra overload. The receiver reads the same list
            // back from "data".
            intent.putExtra("data",(Serializable) scheduleInfos);
            // The title text is the picked date in the pattern year 年, two-digit month 月,
            // two-digit day 日, read from "currentData".
            intent.putExtra("currentData", new SimpleDateFormat("yyyy年MM月dd日")
                    .format(calendar.getTime()));
            startActivity(intent);
        } catch (Exception e) {
            Log.e("TAG", "onPickedDate", e);
            GlobalToast.showFailureToast(ShowCalendarViewActivity.this, "无法打开该日日程");
        }
    }

    @Override
    public Calendar getStartDate() {
        return startCalendar;
    }

    /**
     * A new Calendar is built on every call, always one month after the current moment, so the end
     * of the range follows the clock while the start depends on how many times the user has
     * pulled.
     */
    @Override
    public Calendar getEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        return calendar;
    }

    @Override
    public List<ScheduleInfo> getData() {
        return scheduleInfos;
    }

    public void back(View v) {
        finish();
    }

    /**
     * Opens the add screen with isOne set to true, under request code 1.
     */
    public void Add(View v) {
        Intent intent = new Intent(this, AddScheduleActivity.class);
        intent.putExtra("isOne", true);
        startActivityForResult(intent, 1);
    }

    public void historySchedule(View v) {
        Intent intent = new Intent(this, HistoryScheduleActivity.class);
        startActivity(intent);
    }

    public void toHistoryLeavelSchedule(View v) {
        Intent intent = new Intent(this, ScheduleManageActivity.class);
        startActivity(intent);
    }
    /**
     * Sends one parameter, epalId, set to the application's boundmachine value, and shows the
     * loading state until the task reports back.
     */
    private void obtainScheduleInfo() {
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        QuasaraApplication.getInstance();
        NameValuePair pair = new BasicNameValuePair("epalId",
                QuasaraApplication.boundmachine);
        values.add(pair);
        loading();
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask(
                "https://schedule.example/wechat/api/searchDeviceSchedules?", values, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(ShowCalendarViewActivity.this,
                        "数据获取失败，请检查网络");
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String result) {
                endloading();
                // The same failure toast appears for an empty body, a success value other than 1,
                // or any exception thrown during parsing or sorting. Only success == 1 reaches the
                // adapter.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject ob = new JSONObject(result);
                        int success = ob.getInt("success");
                        if (success == 1) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ScheduleInfoListResponse>() {
                            }.getType();
                            // The whole body is read again as ScheduleInfoListResponse. Only its
                            // data array is kept.
                            ScheduleInfoListResponse response = gson.fromJson(result, type);
                            scheduleInfos = Arrays.asList(response.getData());
                            if (scheduleInfos.size() != 0) {
                                // The order is numeric, not lexical. "45" sorts before "123"
                                // because 45 < 123, although "123" < "45" as strings.
                                Collections.sort(scheduleInfos,
                                        new Comparator<ScheduleInfo>() {
                                            @Override
                                            public int compare(ScheduleInfo lhs,
                                                               ScheduleInfo rhs) {
                                                String o1 = lhs.getDoTime();
                                                String o2 = rhs.getDoTime();
                                                // Anything from the first "." onward is dropped
                                                // before parsing, so "123.9" compares as 123.
                                                if (o1.contains(".")) {
                                                    int i = o1.indexOf(".");
                                                    o1 = o1.substring(0, i);
                                                }
                                                if (o2.contains(".")) {
                                                    int i = o2.indexOf(".");
                                                    o2 = o2.substring(0, i);
                                                }
                                                // A doTime that is not numeric makes parseLong
                                                // throw. The exception leaves Collections.sort and
                                                // is caught by the outer catch, which shows the
                                                // failure toast.
                                                Long a = Long.parseLong(o1);
                                                Long b = Long.parseLong(o2);
                                                // ">" unboxes both Longs. Equality uses equals
                                                // because == on boxed Longs would compare
                                                // references.
                                                if (a > b) {
                                                    return 1;
                                                } else if (a.equals(b)) {
                                                    return 0;
                                                } else {
                                                    return -1;
                                                }
                                            }
                                        });
                                // The adapter is built only after the list is sorted, so it never
                                // sees the unsorted order.
                                adapter = new DatePickerAdapter(ShowCalendarViewActivity.this, ShowCalendarViewActivity.this, ShowCalendarViewActivity.this);
                                mPullRefreshListView.setAdapter(adapter);
                                mPullRefreshListView.getRefreshableView().setSelection(2);
                            } else {
                                // An empty list leaves the adapter unset. The list then shows
                                // emptyView, whose text was set in onCreate and is made visible
                                // here.
                                emptyView.findViewById(R.id.text).setVisibility(View.VISIBLE);
                            }
                        } else {
                            GlobalToast.showFailureToast(ShowCalendarViewActivity.this,
                                    "数据获取失败，请检查网络");
                        }
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(ShowCalendarViewActivity.this,
                                "数据获取失败，请检查网络");
                    }
                } else {
                    GlobalToast.showFailureToast(ShowCalendarViewActivity.this,
                            "数据获取失败，请检查网络");
                }
            }
        });
        task.execute();
    }
}
