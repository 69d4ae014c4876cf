package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.function.schedule2.HistoryScheduleActivity;
import com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallApi;
import stubserver.RobotApi;
import stubserver.StubServerRunner;
import stubserver.StudyPlanApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The robot's schedules: added from a course's study plan, listed, deleted; the calendar of what is planned, the history of what ran. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotScheduleTest {
    /** With the robot bound, a bought course that is also one of the robot's study plans:
     *  [Me] › 我的课程 › the course › 添加到计划 opens the schedule form (AddScheduleActivity). */
    public static Activity scheduleForm(Activity main, String epalId, String course) throws Exception {
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> epalId.equals(QuasaraApplication.boundmachine), 10000);
        int product = MallApi.addProduct(1, course, "99", 2, "第一课");
        MallApi.addBought(QuasaraApplication.getInstance().getMemberId(), product);
        StudyPlanApi.addPlan(epalId, course);
        Activity detail = com.zenritec.chatui.me.MeTest.courseDetail(main, course);
        AppDriver.idleUntil(() -> course.contentEquals(((TextView) detail.findViewById(R.id.tv_class_name)).getText()), 10000);
        detail.findViewById(R.id.add_toCollection).performClick();
        return AppDriver.open(AppDriver.waitForStarted(detail, "com.zenritec.chatui.function.schedule.AddScheduleActivity"));
    }

    /** Names the form's event (自定义) and picks the time. */
    public static void eventAndTime(Activity add, String event) {
        AppDriver.tap(add.findViewById(R.id.view_schedule));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.default_schedule)).performItemClick(null, 0, 0); // +自定义
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.editView)).setText(event);
        AppDriver.tap(custom.findViewById(R.id.ok));
        AppDriver.tap(add.findViewById(R.id.ll_time));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.choicedate_ok));
    }

    /** On the form: 资源来源 › 上传音频, and the account's only uploaded audio. */
    static void uploadedAudio(Activity add) throws Exception {
        AppDriver.tap(add.findViewById(R.id.ll_source));
        android.widget.PopupWindow sources = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(sources, "schedule-source-options");
        AppDriver.tap(RobotBindTest.optionRow(sources, "上传音频"));
        Intent pick = AppDriver.waitForStarted(add, "com.zenritec.chatui.me.UploadedResForScheduleActivity");
        Activity files = AppDriver.open(pick);
        ListView list = files.findViewById(R.id.lv_mRes);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        Screens.save(files, "schedule-uploaded-audio");
        AppDriver.tap(list.getChildAt(0));
        shadowOf(add).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
    }

    /** Taps 添加 on a schedule page; on the form it opens (isOne) names the event, picks the time and the uploaded audio, and saves. Returns the form. */
    static Activity addOn(Activity page, String event) throws Exception {
        AppDriver.tap(AppDriver.withText(page.getWindow().getDecorView(), "添加"));
        Intent form = AppDriver.waitForStarted(page, "com.zenritec.chatui.function.schedule.AddScheduleActivity");
        assertEquals(true, form.getBooleanExtra("isOne", false));
        Activity add = AppDriver.open(form);
        eventAndTime(add, event);
        uploadedAudio(add);
        AppDriver.tap(add.findViewById(R.id.tv_add));
        return add;
    }

    /** After 完成 on the form: the schedule list it opens, and from its row for `event` that schedule's detail page. */
    public static Activity detailOf(Activity add, String event) throws Exception {
        Activity manage = AppDriver.open(AppDriver.waitForStarted(add, "com.zenritec.chatui.function.schedule.ScheduleManageActivity"));
        ListView lv = manage.findViewById(R.id.swipe_list_listview);
        AppDriver.idleUntil(() -> lv.getAdapter() != null && rowOf(lv, event) >= 0, 10000);
        lv.performItemClick(null, rowOf(lv, event), 0);
        return AppDriver.open(AppDriver.waitForStarted(manage, "com.zenritec.chatui.function.schedule.ScheduleDetailActivity"));
    }

    /** Row position of the schedule list's row that shows this text. */
    static int rowOf(ListView lv, String text) {
        return com.zenritec.chatui.activity.BookStoreTest.rowWith(lv, text);
    }

    @Test
    public void aScheduleAddedFromACoursesPlanTakesAnUploadedAudioAndIsListedWithTheRobotsOthers() throws Exception {
        String mobile = RobotTabTest.accountWithRobot("epal-7302");
        RobotApi.addDeviceFile(mobile, "小星星", "http://media.example/star.mp3");
        RobotApi.addSchedule("epal-7302", "早读", System.currentTimeMillis() + 3600000);
        Activity add = scheduleForm(AppDriver.login(mobile, "pw1234"), "epal-7302", "儿歌启蒙课");
        assertEquals("儿歌启蒙课", ((TextView) add.findViewById(R.id.tv_source)).getText().toString());
        AppDriver.tap(add.findViewById(R.id.view_schedule));
        Screens.save(ShadowDialog.getLatestDialog(), "schedule-event-picker");
        AppDriver.tap(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.default_schedule)).getChildAt(0)); // +自定义
        Dialog custom = ShadowDialog.getLatestDialog();
        Screens.save(custom, "schedule-custom-event");
        assertEquals(false, custom.findViewById(R.id.et).isShown()); // only its own input shows
        ((EditText) custom.findViewById(R.id.editView)).setText("听儿歌");
        AppDriver.tap(custom.findViewById(R.id.ok));
        AppDriver.tap(add.findViewById(R.id.tv_add));
        assertEquals("执行时间处不能为空", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(add.findViewById(R.id.ll_time));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.choicedate_ok));
        // 重复 › 自定义：星期的选择窗（勾星期三）有取消和确定；取消
        AppDriver.tap(add.findViewById(R.id.ll_repeat));
        Screens.save(ShadowDialog.getLatestDialog(), "schedule-repeat-options");
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.customdate));
        android.widget.PopupWindow weekdays = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.tap(RobotBindTest.optionRow(weekdays, "星期三"));
        Screens.save(weekdays, "schedule-repeat-weekdays");
        assertEquals(weekdays.getWidth(), weekdays.getContentView().getRootView().getWidth()); // drawn, it keeps its window's width
        AppDriver.tap(weekdays.getContentView().findViewById(R.id.cancle));
        assertEquals(false, weekdays.isShowing());
        uploadedAudio(add);
        assertEquals("小星星", ((TextView) add.findViewById(R.id.tv_source)).getText().toString());
        Screens.save(add, "schedule-form");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.idleUntil(() -> RobotApi.scheduleEvents("epal-7302").contains("听儿歌"), 10000);
        // 从学习计划来的表单保存后打开机器人的日程列表
        Activity manage = AppDriver.open(AppDriver.waitForStarted(add, "com.zenritec.chatui.function.schedule.ScheduleManageActivity"));
        ListView lv = manage.findViewById(R.id.swipe_list_listview);
        AppDriver.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000);
        assertEquals(true, rowOf(lv, "早读") >= 0 && rowOf(lv, "听儿歌") >= 0);
        Screens.save(manage, "schedule-list");
        // 行里的字（事项、时间）从小标右边起，小标（屏宽的七分之一）不压住「单次：」
        android.view.View row = AppDriver.shownRow(lv, "早读");
        TextView time = row.findViewById(R.id.time);
        assertEquals(true, time.getText().toString().startsWith("单次："));
        int badgeRight = leftOnScreen(row.findViewById(R.id.type)) + row.findViewById(R.id.type).getWidth();
        assertEquals(true, leftOnScreen(time) >= badgeRight && leftOnScreen(row.findViewById(R.id.title)) >= badgeRight);
        // 列表页的“添加”（isOne）：存好后日程页都关掉，打开日历
        ShowCalendarViewActivity calendar = (ShowCalendarViewActivity) AppDriver.open(
                AppDriver.waitForStarted(addOn(manage, "午睡"), "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity"));
        assertEquals(true, manage.isFinishing());
        AppDriver.idleUntil(() -> calendar.getData() != null && calendar.getData().stream().anyMatch(i -> "午睡".equals(i.getEvent())), 10000);
        Screens.save(calendar, "schedule-calendar-after-add");
    }

    static int leftOnScreen(android.view.View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0];
    }

    /** In the picker: tomorrow, then the hour and minute rows, drawn as name. Returns tomorrow at that time. */
    static long pickTomorrowAt(Dialog picker, String name, int day, int hour, int minute, String hourRow, String minuteRow) throws Exception {
        ListView days = picker.findViewById(day), hours = picker.findViewById(hour), minutes = picker.findViewById(minute);
        AppDriver.idleUntil(() -> days.getChildCount() > 1, 10000);
        AppDriver.tap(days.getChildAt(1)); // 明天: all 24 hours and six minute rows
        AppDriver.idleUntil(() -> AppDriver.shownRow(hours, hourRow) != null && AppDriver.shownRow(minutes, minuteRow) != null, 10000);
        AppDriver.tap(AppDriver.shownRow(hours, hourRow));
        AppDriver.tap(AppDriver.shownRow(minutes, minuteRow));
        Screens.save(picker, name);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.DAY_OF_MONTH, 1);
        at.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hourRow.substring(0, 2)));
        at.set(java.util.Calendar.MINUTE, Integer.parseInt(minuteRow.substring(0, 2)));
        at.set(java.util.Calendar.SECOND, 0);
        at.set(java.util.Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    @Test
    public void aSchedulesTimeIsPickedOnTheFormAndChangedOnItsDetailPage() throws Exception {
        Activity add = scheduleForm(AppDriver.login(RobotTabTest.accountWithRobot("epal-7303"), "pw1234"), "epal-7303", "英语启蒙课");
        eventAndTime(add, "听儿歌");
        AppDriver.tap(add.findViewById(R.id.ll_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        // 明天 23点, then 今天, which lists fewer hours, and its first hour
        ListView days = picker.findViewById(R.id.choicedate_day), hours = picker.findViewById(R.id.choicedate_hour);
        AppDriver.idleUntil(() -> days.getChildCount() > 1, 10000);
        AppDriver.tap(days.getChildAt(1));
        AppDriver.idleUntil(() -> hours.getAdapter().getCount() == 24, 10000);
        hours.performItemClick(null, 23, 0);
        AppDriver.tap(days.getChildAt(0));
        AppDriver.idleUntil(() -> hours.getChildCount() > 0, 10000);
        AppDriver.tap(hours.getChildAt(0));
        long picked = pickTomorrowAt(picker, "schedule-form-time-picker", R.id.choicedate_day, R.id.choicedate_hour, R.id.choicedate_minute, "03点", "30分");
        AppDriver.tap(picker.findViewById(R.id.choicedate_ok));
        AppDriver.tap(add.findViewById(R.id.tv_add));
        Activity detail = detailOf(add, "听儿歌");
        assertEquals(String.valueOf(picked), RobotApi.scheduleTimes("epal-7303").get(0));
        AppDriver.tap(detail.findViewById(R.id.choiceDay));
        picker = ShadowDialog.getLatestDialog();
        picked = pickTomorrowAt(picker, "schedule-detail-time-picker", R.id.lv_day, R.id.lv_hour, R.id.lv_miunte, "05点", "40分");
        AppDriver.tap(picker.findViewById(R.id.tv_right));
        AppDriver.tap(detail.findViewById(R.id.ll_del)); // 完成
        Activity calendar = AppDriver.open(AppDriver.waitForStarted(detail, "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity"));
        assertEquals(java.util.Collections.singletonList(String.valueOf(picked)), RobotApi.scheduleTimes("epal-7303"));
        // 日历的“日程列表”打开日程列表
        AppDriver.tap(AppDriver.withText(calendar.getWindow().getDecorView(), "日程列表"));
        Activity list = AppDriver.open(AppDriver.waitForStarted(calendar, "com.zenritec.chatui.function.schedule.ScheduleManageActivity"));
        ListView rows = list.findViewById(R.id.swipe_list_listview);
        AppDriver.idleUntil(() -> rows.getAdapter() != null && rowOf(rows, "听儿歌") >= 0, 10000);
        Screens.save(list, "schedule-list-from-calendar");
    }

    @Test
    public void onTheDetailPageTodayAfterALateHourOfTomorrowTakesTodaysFirstTime() throws Exception {
        Activity add = scheduleForm(AppDriver.login(RobotTabTest.accountWithRobot("epal-7304"), "pw1234"), "epal-7304", "音乐启蒙课");
        eventAndTime(add, "听儿歌");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        Activity detail = detailOf(add, "听儿歌");
        AppDriver.tap(detail.findViewById(R.id.choiceDay));
        Dialog picker = ShadowDialog.getLatestDialog();
        // 明天 23点50分, then 今天, which lists fewer hours and minutes, and 确定
        ListView days = picker.findViewById(R.id.lv_day), hours = picker.findViewById(R.id.lv_hour), minutes = picker.findViewById(R.id.lv_miunte);
        AppDriver.idleUntil(() -> days.getChildCount() > 1, 10000);
        AppDriver.tap(days.getChildAt(1));
        AppDriver.idleUntil(() -> hours.getAdapter().getCount() == 24, 10000);
        hours.performItemClick(null, 23, 0);
        AppDriver.idleUntil(() -> minutes.getAdapter().getCount() == 6, 10000);
        minutes.performItemClick(null, 5, 0);
        AppDriver.tap(days.getChildAt(0));
        AppDriver.idleUntil(() -> hours.getAdapter().getCount() > 0 && minutes.getAdapter().getCount() > 0, 10000);
        AppDriver.tap(picker.findViewById(R.id.tv_right));
        String today = new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date());
        assertEquals(true, ((TextView) detail.findViewById(R.id.textView_date)).getText().toString().startsWith(today));
    }

    @Test
    public void onTheDetailPageThePickersLastDayIsSavedAheadOfNow() throws Exception {
        Activity add = scheduleForm(AppDriver.login(RobotTabTest.accountWithRobot("epal-7305"), "pw1234"), "epal-7305", "美术启蒙课");
        eventAndTime(add, "听儿歌");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        Activity detail = detailOf(add, "听儿歌");
        AppDriver.tap(detail.findViewById(R.id.choiceDay));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView days = picker.findViewById(R.id.lv_day);
        AppDriver.idleUntil(() -> days.getAdapter().getCount() == 30, 10000);
        days.performItemClick(null, 29, 0); // 29 days on; in December that is a date of next year
        AppDriver.tap(picker.findViewById(R.id.tv_right));
        AppDriver.tap(detail.findViewById(R.id.ll_del)); // 完成
        AppDriver.waitForStarted(detail, "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity");
        assertEquals(true, Long.parseLong(RobotApi.scheduleTimes("epal-7305").get(0)) > System.currentTimeMillis() + 28L * 86400000);
    }

    @Test
    public void onTheDetailPageCustomWeekdaysSavedAgainAfterNoNetworkAreSentOnce() throws Exception {
        Activity add = scheduleForm(AppDriver.login(RobotTabTest.accountWithRobot("epal-7306"), "pw1234"), "epal-7306", "科学启蒙课");
        eventAndTime(add, "听儿歌");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        Activity detail = detailOf(add, "听儿歌");
        double before = Double.parseDouble(RobotApi.scheduleTimes("epal-7306").get(0));
        // 重复 › 自定义：勾星期三，确定
        AppDriver.tap(detail.findViewById(R.id.RL_scdlType));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.customDate));
        android.widget.PopupWindow weekdays = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.tap(RobotBindTest.optionRow(weekdays, "星期三"));
        AppDriver.tap(weekdays.getContentView().findViewById(R.id.fs_tv_td_right));
        // 完成 with no network, then again with it
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.tap(detail.findViewById(R.id.ll_del));
        assertEquals("无法连接网络，请检查设置", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(on);
        AppDriver.tap(detail.findViewById(R.id.ll_del));
        AppDriver.waitForStarted(detail, "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity");
        // one time, Wednesday of the schedule's week
        java.util.List<String> times = RobotApi.scheduleTimes("epal-7306");
        assertEquals(true, times.size() == 1 && Math.abs(Double.parseDouble(times.get(0)) - before) <= 6 * 86400000d);
    }

    @Test
    public void onTheDetailPageAWeeklyGroupSavedUnchangedKeepsAllItsDays() throws Exception {
        Activity add = scheduleForm(AppDriver.login(RobotTabTest.accountWithRobot("epal-7307"), "pw1234"), "epal-7307", "自然启蒙课");
        eventAndTime(add, "听儿歌");
        // 重复 › 自定义：勾星期一和星期三，确定
        AppDriver.tap(add.findViewById(R.id.ll_repeat));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.customdate));
        android.widget.PopupWindow weekdays = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.tap(RobotBindTest.optionRow(weekdays, "星期一"));
        AppDriver.tap(RobotBindTest.optionRow(weekdays, "星期三"));
        AppDriver.tap(weekdays.getContentView().findViewById(R.id.save));
        AppDriver.tap(add.findViewById(R.id.tv_add));
        Activity detail = detailOf(add, "听儿歌");
        java.util.List<String> before = RobotApi.scheduleTimes("epal-7307");
        AppDriver.tap(detail.findViewById(R.id.ll_del)); // 完成, nothing changed
        AppDriver.waitForStarted(detail, "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity");
        assertEquals(before, RobotApi.scheduleTimes("epal-7307"));
    }

    @Test
    public void aScheduleDeletedFromTheListLeavesTheCalendarWithTheRestAndHistoryWithThePastRuns() throws Exception {
        long now = System.currentTimeMillis();
        RobotApi.addSchedule("epal-7301", "早读", now - 60000);
        RobotApi.addSchedule("epal-7301", "午睡", now + 3600000);
        String mobile = RobotTabTest.accountWithRobot("epal-7301");
        RobotApi.addDeviceFile(mobile, "小星星", "http://media.example/star.mp3");
        Activity add = scheduleForm(AppDriver.login(mobile, "pw1234"), "epal-7301", "数学启蒙课");
        eventAndTime(add, "听儿歌");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        Activity detail = detailOf(add, "听儿歌");
        Screens.save(detail, "schedule-detail");
        AppDriver.tap(detail.findViewById(R.id.RL_type));
        Screens.save(ShadowDialog.getLatestDialog(), "schedule-detail-event-picker");
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.tap(detail.findViewById(R.id.btn_del_st));
        // 删除成功后打开日历
        ShowCalendarViewActivity calendar = (ShowCalendarViewActivity) AppDriver.open(
                AppDriver.waitForStarted(detail, "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity"));
        assertEquals(false, RobotApi.scheduleEvents("epal-7301").contains("听儿歌"));
        AppDriver.idleUntil(() -> calendar.getData() != null, 10000);
        assertEquals(2, calendar.getData().size());
        assertEquals("早读", calendar.getData().get(0).getEvent());
        Screens.save(calendar, "schedule-calendar");
        calendar.onPickedDate(java.util.Calendar.getInstance()); // 日历里点今天（日历格子的点击回调）
        Activity day = AppDriver.open(AppDriver.waitForStarted(calendar, "com.zenritec.chatui.function.schedule2.ShowScheduleActivity"));
        Screens.save(day, "schedule-day");
        calendar.findViewById(R.id.tv_history).performClick();
        HistoryScheduleActivity history = (HistoryScheduleActivity) AppDriver.open(
                AppDriver.waitForStarted(calendar, "com.zenritec.chatui.function.schedule2.HistoryScheduleActivity"));
        AppDriver.idleUntil(() -> history.getData() != null, 10000);
        assertEquals(1, history.getData().size());
        assertEquals("早读", history.getData().get(0).getEvent());
        Screens.save(history, "schedule-history");
        history.onPickedDate(java.util.Calendar.getInstance()); // 历史日历里点今天
        Screens.save(AppDriver.open(AppDriver.waitForStarted(history, "com.zenritec.chatui.function.schedule2.ShowHistoryScheduleActivity")), "schedule-history-day");
        // 当天页的“添加”（isOne）：存好后当天页和日历关掉，打开新的日历
        AppDriver.waitForStarted(addOn(day, "午饭"), "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity");
        assertEquals(true, RobotApi.scheduleEvents("epal-7301").contains("午饭") && day.isFinishing() && calendar.isFinishing());
    }
}
