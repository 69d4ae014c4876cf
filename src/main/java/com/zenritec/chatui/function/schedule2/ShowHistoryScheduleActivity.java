/*
 * Shows one day's history schedules. onCreate reads the day's Calendar, the HistorySchedule list
 * and a title string from the extras "c", "data" and "currentData". initialize passes them to the
 * CycleViewPager2 fragment together with three inflated day pages. The fragment reports back
 * through the DateChanged callbacks: onTrigger replaces the title text, and onObtainHistoryDate
 * gives a list that is split into one row per hour of the day and shown with
 * HistoryScheduleParentAdapter.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShowHistoryScheduleActivity extends BaseActivity implements CycleViewPager2.DateChanged{
    private CycleViewPager2 cycleViewPager;
    private List<View> views = new ArrayList<View>();
    private Calendar calendar;
    private List<HistorySchedule> scheduleInfos;
    private TextView title;
    private ListView listview;
    private List<ShowHistoryEventModel> listShowEventModels;
    /**
     * "HH" yields a zero-padded 24-hour hour, "00" to "23", which are the exact keys
     * onObtainHistoryDate matches against.
     */
    private SimpleDateFormat dateFormat =  new SimpleDateFormat("HH");
    private HistoryScheduleParentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_history_schedule);
        AutoLayoutConifg.getInstance().init(this);
        QuasaraApplication.getInstance();
        QuasaraApplication.addModifyScheduleActivity(this);
        configSideBar("返回", "");
        title = (TextView) findViewById(R.id.title_calendar);
        Intent intent = getIntent();
        calendar = (Calendar) intent.getSerializableExtra("c");
        scheduleInfos = (List<HistorySchedule>) intent.getSerializableExtra("data");
        title.setText(intent.getStringExtra("currentData"));
        listview = (ListView) findViewById(R.id.listviewId);
        initialize();
    }

    private void initialize() {
        cycleViewPager = (CycleViewPager2) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Three copies of the same day layout are handed to the pager as its pages.
        views.add(LayoutInflater.from(this).inflate(R.layout.new_drawday, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.new_drawday, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.new_drawday, null));
        cycleViewPager.setCycle(true);
        // This activity is passed twice, as a context and as the DateChanged listener that
        // receives onTrigger and onObtainHistoryDate.
        cycleViewPager.setData(views, calendar, this, this,scheduleInfos);
        cycleViewPager.setWheel(false);

        cycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    @Override
    public void onTrigger(String content) {
        title.setText(content);
    }
    @Override
    public void onObtainHistoryDate(List<HistorySchedule> scheduleInfos) {
        // A fresh list of 24 hourly models is built on every call, one per hour even when no entry
        // falls in it. The key is "0" plus i below 10, so 9 becomes "09", to match the "HH"
        // output.
        listShowEventModels = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ShowHistoryEventModel model = new ShowHistoryEventModel();
            List<HistorySchedule> listInfos = new ArrayList<>();
            if (i < 10) {
                String time = "0" + i;
                for (int j = 0; j < scheduleInfos.size(); j++) {
                    Calendar calendar = Calendar.getInstance();
                    String str = scheduleInfos.get(j).getExe_time();
                    // exe_time must hold whole milliseconds since the epoch. A non-numeric value
                    // throws NumberFormatException out of this callback.
                    calendar.setTimeInMillis(Long.parseLong(str));
                    // The hour comes from the default time zone, so an entry lands in the row for
                    // its local hour.
                    String currentTime = dateFormat.format(calendar.getTime());
                    if (currentTime.equals(time)) {
                        listInfos.add(scheduleInfos.get(j));
                    }
                }
                model.setTime(time + ":00");
                model.setList(listInfos);
            } else {
                String time = i + "";
                for (int j = 0; j < scheduleInfos.size(); j++) {
                    Calendar calendar = Calendar.getInstance();
                    String str = scheduleInfos.get(j).getExe_time();
                    calendar.setTimeInMillis(Long.parseLong(str));
                    String currentTime = dateFormat.format(calendar.getTime());
                    if (currentTime.equals(time)) {
                        listInfos.add(scheduleInfos.get(j));
                    }
                }
                model.setTime(time + ":00");
                model.setList(listInfos);
            }
            listShowEventModels.add(model);
        }
        // A new adapter replaces the previous one on each callback, so the list always shows the
        // latest day reported.
        adapter = new HistoryScheduleParentAdapter(listShowEventModels, this);
        listview.setAdapter(adapter);
    }
}
