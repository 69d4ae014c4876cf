/*
 * Shows the class time periods passed in through the intent, lets the user pick a new hour and
 * minute in a bottom popup, and saves the change. To save, it finds the timetable entry for the
 * tapped period's grade and rebuilds that entry's whole rule list as JSON, replacing only the
 * edited time. It then posts the JSON to saveStudyRule. On success it updates the cached timetable
 * and the tapped period in place, then redraws the list. A row tap stores the period in
 * clickedTimePeriod, and the save and the cache update read it later. initTimePicker must run
 * before any tap, because it creates the popup and both wheels.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.WeekdayAxisModel;
import com.zenritec.chatui.presenter.concretes.ManageCourseSchedulesPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.PickerView;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改时间表规则activity.
 */
public class EditTimeTagRuleActivity extends BaseActivity {
    private ListView lv_content;
    /**
     * Wraps the list from the "EXTRA" extra; a successful save changes those same objects, so
     * notifyDataSetChanged is enough to show the new time.
     */
    private MyBaseAdapter<WeekdayAxisModel.TimePeriod> timeTagRuleAdapter;

    /**
     * Built once in initTimePicker and shared by every row; the row tap only presets the wheels
     * and shows it.
     */
    private PopupWindow pop_timePicker;
    private PickerView pv_hour;
    private PickerView pv_minute;
    /**
     * Written only by the confirm button; the row click handler declares local variables with the
     * same names, which hide these fields.
     */
    private String selectedHour = null;
    private String selectedMin = null;
    /**
     * Filled in initTimePicker with "06" through "24" (19 entries); minutes gets "00" through "55"
     * in steps of 5 (12 entries).
     */
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();

    /**
     * Indexed by period.sort, so sort 0 is Sunday and 6 is Saturday; getView reads this array with
     * no bounds check.
     */
    private String[] weekdays = {"周日","周一","周二","周三","周四","周五","周六"};
    private List<TimeTableEntity> timeTables;
    /**
     * Null until the first row tap; the confirm button, saveTimeTagRule and the background update
     * all act on whatever period was tapped last.
     */
    private WeekdayAxisModel.TimePeriod clickedTimePeriod;//就是当前点击编辑的时间对象。
    /**
     * Set only after the server confirms a save, so the back button reports RESULT_OK only when
     * something changed.
     */
    private boolean shouldRefreshTimeTables = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_time_tag_rule);

        // 获取规则
        List<WeekdayAxisModel.TimePeriod> timePeriods = (List<WeekdayAxisModel.TimePeriod>)getIntent().getSerializableExtra("EXTRA");
        // finish() only asks for the activity to close, so the rest of onCreate still runs after
        // it.
        if(timePeriods == null || timePeriods.size() <= 0) {
            finish();
        }
        ((TextView)findViewById(R.id.titlebar_tv_title)).setText("修改上课时间");
        // saveTimeTagRule and update match the tapped period's classGradeId against each entry's
        // classGradesId here; if no entry matches, nothing is sent.
        timeTables = (List<TimeTableEntity>)getIntent().getSerializableExtra("rules"); // 时间表缓存.

        // 返回按钮
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onSuccess already calls setResult(RESULT_OK), so this repeats it on the way out.
                if(shouldRefreshTimeTables) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        // 绑定时间规则数据.
        lv_content = findViewById(R.id.timetableContent);
        timeTagRuleAdapter = new MyBaseAdapter<WeekdayAxisModel.TimePeriod>(timePeriods) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                final WeekdayAxisModel.TimePeriod period = getItem(i);
                TimeTagViewHolder tempViewHolder;
                // Standard row recycling: a new row is inflated and its views cached in the tag,
                // while a reused row gets its holder back from the tag.
                if(view == null) {
                    view = LayoutInflater.from(EditTimeTagRuleActivity.this).inflate(R.layout.item_timetag_rule, viewGroup, false);
                    tempViewHolder = new TimeTagViewHolder();
                    tempViewHolder.tv_iconText = view.findViewById(R.id.iconText);
                    tempViewHolder.tv_modifyNav = view.findViewById(R.id.modifyNav);
                    tempViewHolder.tv_period = view.findViewById(R.id.date);
                    tempViewHolder.tv_title = view.findViewById(R.id.titlebar_tv_title);
                    view.setTag(tempViewHolder);
                } else {
                    tempViewHolder = (TimeTagViewHolder) view.getTag();
                }
                // Icon colour depends on timeTagId: 100 is light blue, 300 is orange, and 200 and
                // every other id share the same mid blue.
                switch (period.timeTagId) {
                    case 100:
                        tempViewHolder.tv_iconText.setBackgroundColor(Color.parseColor("#99ccff"));
                        break;
                    case 200:
                        tempViewHolder.tv_iconText.setBackgroundColor(Color.parseColor("#6699cc"));
                        break;
                    case 300:
                        tempViewHolder.tv_iconText.setBackgroundColor(Color.parseColor("#ff9933"));
                        break;
                    default:
                        tempViewHolder.tv_iconText.setBackgroundColor(Color.parseColor("#6699cc"));
                        break;
                }
                String title = "";
                if(!TextUtils.isEmpty(period.classGradeName)) {
                    // The icon shows the first character of the grade name. For example, name
                    // "Grade 3" with tag name "AM" gives icon "G" and title "Grade 3(AM)". An
                    // empty name gives a blank icon and title "N/A".
                    tempViewHolder.tv_iconText.setText(period.classGradeName.substring(0, 1));
                    title += period.classGradeName;
                } else {
                    tempViewHolder.tv_iconText.setText("");
                    title += "N/A";
                }
                if(!TextUtils.isEmpty(period.timeTagName)) {
                    title += "(" + period.timeTagName + ")";
                }
                tempViewHolder.tv_title.setText(title);
                // For example, time "08:30:00" with sort 1 gives "时间: 08:30:00 每周一"; an empty time
                // shows "未知".
                String ptimeStr = "时间: " + (TextUtils.isEmpty(period.time) ? "未知" : period.time) + " 每" + weekdays[period.sort];
                tempViewHolder.tv_period.setText(ptimeStr);

                // The listener is set again on every bind, so a recycled row always opens the
                // picker for the period it now shows.
                tempViewHolder.tv_modifyNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 没有时间时默认选中 "00"
                        String[] timeStrs = TextUtils.isEmpty(period.time) ? new String[0] : period.time.split(":");
                        String selectedHour = timeStrs.length > 0 ? timeStrs[0] : "00";
                        String selectedMin = timeStrs.length > 1 ? timeStrs[1] : "00";
                        pv_hour.setSelected(hours.contains(selectedHour)?selectedHour:"00");
                        pv_minute.setSelected(minutes.contains(selectedMin)?selectedMin:"00");
                        pop_timePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        // Recorded so the confirm button knows which period the chosen time
                        // belongs to.
                        clickedTimePeriod = period;
                    }
                });
                return view;
            }
        };
        lv_content.setAdapter(timeTagRuleAdapter);

        // 初始化时间选择模块
        initTimePicker();
    }

    private void initTimePicker() {
        // The guard keeps the popup and the hour and minute lists from being built, and filled, a
        // second time.
        if(pop_timePicker == null) {
            View bottomView = LayoutInflater.from(this).inflate(R.layout.window_time_piker, null);
            pop_timePicker = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background together with focusable and outside-touchable lets a tap
            // outside the popup close it.
            pop_timePicker.setBackgroundDrawable(new ColorDrawable(0));
            pop_timePicker.setFocusable(true);
            pop_timePicker.setOutsideTouchable(true);
            pop_timePicker.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {

                }
            });
            pop_timePicker.getContentView().findViewById(R.id.confirm_time_picker).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel values are joined with zero seconds. For example, "09" and "35"
                    // give "09:35:00", which is the form sent to the server and stored locally.
                    selectedHour = pv_hour.getCurrentSelected();
                    selectedMin = pv_minute.getCurrentSelected();
                    saveTimeTagRule(selectedHour + ":" + selectedMin + ":00");
                    pop_timePicker.dismiss();
                }
            });

            // Hides the half-hour controls and makes sure the hour and minute picker area is
            // visible.
            pop_timePicker.getContentView().findViewById(R.id.half).setVisibility(View.GONE);
            pop_timePicker.getContentView().findViewById(R.id.half_onTitle).setVisibility(View.GONE);

            pop_timePicker.getContentView().findViewById(R.id.ll_bg).setVisibility(View.VISIBLE);
            pop_timePicker.getContentView().findViewById(R.id.ll_timePicker_container).setVisibility(View.VISIBLE);

            pv_hour = pop_timePicker.getContentView().findViewById(R.id.hour_pv);
            pv_minute = pop_timePicker.getContentView().findViewById(R.id.minute_pv);

            for(int i = 6; i <= 24; i++) {
                hours.add(i < 10? ("0" + i) : "" + i);
            }
            for(int i = 0;i <= 55;i+=5) {
                minutes.add(i<10 ? ("0" + i) : ("" + i));
            }
            pv_hour.setData(hours);
            pv_minute.setData(minutes);
        }
    }

    /**
     * Serializes every rule of the matched timetable, not just the edited one, because the server
     * receives the complete rule list in one "rule" parameter.
     */
    private void saveTimeTagRule(final String time) {
        // 选定哪个年级的
        TimeTableEntity timeTableEntity = null;
        for(int i = 0; i < timeTables.size(); i++) {
            if(clickedTimePeriod.classGradeId == timeTables.get(i).classGradesId) {
                timeTableEntity = timeTables.get(i);
                break;
            }
        }
        if(timeTableEntity != null) {
            List<TimeTableEntity.Rule> rules = timeTableEntity.rule;
            // A timetable with no rules shows a failure toast and sends no request.
            if(rules == null || rules.size() == 0) {
                GlobalToast.showFailureToast(EditTimeTagRuleActivity.this, "修改失败");
                return;
            }
            List<NameValuePair> params = new ArrayList<>();
            // 规则串
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for(int i = 0; i < timeTableEntity.rule.size(); i++) {
                TimeTableEntity.Rule rule = timeTableEntity.rule.get(i);
                List<ManageCourseSchedulesPresenter.TimeTag> timeTags = rule.data;
                sb.append("{");
                sb.append("\"data\":[");
                for(int j = 0; j < timeTags.size(); j++) {
                    ManageCourseSchedulesPresenter.TimeTag timeTag = timeTags.get(j);

                    sb.append("{");
                    sb.append("\"id\":" + timeTag.id);
                    // Both the tag id and the rule's sort must match, so the same tag under
                    // another weekday keeps its old time.
                    if(timeTag.id == clickedTimePeriod.timeTagId && rule.sort == clickedTimePeriod.sort) {
                        sb.append(",\"time\":\"" + time + "\"");
                    } else {
                        sb.append(",\"time\":\"" + timeTag.time + "\"");
                    }
                    sb.append("}");

                    if(j != timeTags.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                sb.append(",\"sort\":" + rule.sort);
                sb.append("}");
                if(i != timeTableEntity.rule.size() - 1) {
                   sb.append(",");
                }
            }
            sb.append("]");
            // An id of 0 is left out entirely, while the other four parameters are always sent.
            if(timeTableEntity.id != 0) {
                params.add(new BasicNameValuePair("id","" + timeTableEntity.id));
            }
            params.add(new BasicNameValuePair("classGradesId", "" + timeTableEntity.classGradesId));
            params.add(new BasicNameValuePair("studentId", "" + timeTableEntity.studentId));
            params.add(new BasicNameValuePair("rule", sb.toString()));
            params.add(new BasicNameValuePair("week", timeTableEntity.week));
            // The request is sent to QuasaraApplication.DOMIAN plus the path. onSending shows a
            // loading dialog the user cannot cancel, and each outcome except onCancel closes it.
            RevisedAsyncTask ansyTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveStudyRule", params, null);
            ansyTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
                @Override
                public void onSuccess(RevisedAsyncTask task, String ack) {
                    try {
                        JSONObject ackJson = new JSONObject(ack);
                        // Only success == 1 counts as saved. A missing or non-integer "success"
                        // throws JSONException and shows the network-check message.
                        if(ackJson.getInt("success") == 1) {
                            shouldRefreshTimeTables = true;
                            setResult(RESULT_OK);

                            // Changes the period object held by the adapter's list, so the later
                            // redraw shows the new time without reloading.
                            clickedTimePeriod.time = time; // 更新当前的时间点.

                            // The cache update runs on a new thread. Ending the loading dialog,
                            // the toast and the list refresh are posted back to the UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    update(time);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            endloading();
                                            GlobalToast.showSuccessToast(EditTimeTagRuleActivity.this, "修改成功");
                                            timeTagRuleAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }.start();
                        } else {
                            endloading();
                            GlobalToast.showFailureToast(EditTimeTagRuleActivity.this, "服务器异常,请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        endloading();
                        GlobalToast.showFailureToast(EditTimeTagRuleActivity.this, "请检查网络是否可用");
                    }
                }

                @Override
                public void onSending(RevisedAsyncTask task) {
                    loadingNoCancel();
                }

                @Override
                public void onFail(RevisedAsyncTask task, String failreason) {
                    // A failed request only closes the loading dialog; no message is shown.
                    endloading();
                }

                @Override
                public void onCancel(RevisedAsyncTask task) {

                }
            });
            ansyTask.execute();
        }
    }
    /**
     * 修改本地存储的时间表数据.
     * @param time 新的时间
     */
    private void update(String time) {
        // Repeats the grade lookup from saveTimeTagRule and writes the time into the first tag
        // whose id and rule sort match, then stops. setResult is called without an Intent, so this
        // cache is not returned to the caller.
        TimeTableEntity timeTableEntity = null;
        // 选定是哪个年级的一条数据
        for(int i = 0; i < timeTables.size(); i++) {
            if(clickedTimePeriod.classGradeId == timeTables.get(i).classGradesId) {
                timeTableEntity = timeTables.get(i);
                break;
            }
        }
        if(timeTableEntity != null) {
            for (int i = 0; i < timeTableEntity.rule.size(); i++) {
                TimeTableEntity.Rule rule = timeTableEntity.rule.get(i);
                List<ManageCourseSchedulesPresenter.TimeTag> timeTags = rule.data;
                for (int j = 0; j < timeTags.size(); j++) {
                    ManageCourseSchedulesPresenter.TimeTag timeTag = timeTags.get(j);
                    if (timeTag.id == clickedTimePeriod.timeTagId && rule.sort == clickedTimePeriod.sort) {
                        timeTableEntity.rule.get(i).data.get(j).time = time;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Stored in each row's tag so recycled rows skip the findViewById lookups.
     */
    public static class TimeTagViewHolder {
        public TextView tv_title;
        public TextView tv_modifyNav;
        public TextView tv_period;
        public TextView tv_iconText;
    }


}
