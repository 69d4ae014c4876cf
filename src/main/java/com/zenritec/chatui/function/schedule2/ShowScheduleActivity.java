/*
 * Shows the schedules of one picked day, opened from ShowCalendarViewActivity.onPickedDate.
 * onCreate reads the day's Calendar, the full sorted ScheduleInfo list and the title text from the
 * extras "c", "data" and "currentData". initialize hands them, with three inflated day pages, to
 * the CycleViewPager fragment. Through the DateChanged callbacks the fragment updates the title
 * and supplies a list that onObtainDate groups into 24 hourly rows for ParentAdapter. Header
 * buttons let the user add a schedule or close the screen.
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
import com.zenritec.chatui.function.schedule.AddScheduleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShowScheduleActivity extends BaseActivity implements CycleViewPager.DateChanged {

    private CycleViewPager cycleViewPager;
    private List<View> views = new ArrayList<View>();
    private Calendar calendar;
    private List<ScheduleInfo> scheduleInfos;
    private TextView title;
    private ListView listview;
    private List<ShowEventModel> listShowEventModels;
    /**
     * Yields "00" to "23", which are the keys compared against each entry's hour in onObtainDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
    private ParentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_schedule);
        AutoLayoutConifg.getInstance().init(this);
        QuasaraApplication.getInstance();
        QuasaraApplication.addModifyScheduleActivity(this);
        title = (TextView) findViewById(R.id.title_calendar);
        Intent intent = getIntent();
        calendar = (Calendar) intent.getSerializableExtra("c");
        // This is the full list sorted by the calendar screen, not only the picked day's entries.
        scheduleInfos = (List<ScheduleInfo>) intent.getSerializableExtra("data");
        title.setText(intent.getStringExtra("currentData"));
        listview = (ListView) findViewById(R.id.listviewId);
        initialize();
    }

    private void initialize() {
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        views.add(LayoutInflater.from(this).inflate(R.layout.new_drawday, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.new_drawday, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.new_drawday, null));
        cycleViewPager.setCycle(true);
        // This activity is both the context and the DateChanged listener for onTrigger and
        // onObtainDate.
        cycleViewPager.setData(views, calendar, this, this, scheduleInfos);
        cycleViewPager.setWheel(false);

        cycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }
    /**
     * Opens the add screen the same way the calendar screen does, with isOne true and request code
     * 1.
     */
    public void Add(View v) {
        Intent intent = new Intent(this, AddScheduleActivity.class);
        intent.putExtra("isOne", true);
        startActivityForResult(intent, 1);
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onTrigger(String content) {
        title.setText(content);
    }

    @Override
    public void onObtainDate(List<ScheduleInfo> scheduleInfos) {
        // The list is rebuilt on each call and always holds 24 models. For hour i the key is "0"
        // plus i below 10, for example 7 becomes "07", and the plain number from 10 on.
        listShowEventModels = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ShowEventModel model = new ShowEventModel();
            List<ScheduleInfo> listInfos = new ArrayList<>();
            if (i < 10) {
                String time = "0" + i;
                for (int j = 0; j < scheduleInfos.size(); j++) {
                    // getInstance uses the default time zone, so each entry is grouped by its
                    // local hour.
                    Calendar calendar = Calendar.getInstance();
                    String str = scheduleInfos.get(j).getDoTime();
                    // As in the calendar screen's sort, anything from the first "." onward is
                    // dropped, so "123.4" is read as 123 milliseconds.
                    if (str.contains(".")) {
                        int k = str.indexOf(".");
                        str = str.substring(0, k);
                    }
                    calendar.setTimeInMillis(Long.parseLong(str));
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
                    String str = scheduleInfos.get(j).getDoTime();
                    if (str.contains(".")) {
                        int k = str.indexOf(".");
                        str = str.substring(0, k);
                    }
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
        // Each callback installs a new adapter, replacing whatever day was shown before.
        adapter = new ParentAdapter(listShowEventModels, this);
        listview.setAdapter(adapter);
    }
}
