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
import com.zenritec.chatui.function.schedule2.HistoryScheduleActivity;
import com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RobotApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The robot's schedules: the calendar of what is planned, the history of what ran. */
@RunWith(StubServerRunner.class)
public class RobotScheduleTest {
    @Test
    public void calendarShowsTheRobotsSchedulesAndHistoryOnlyThePastRuns() throws Exception {
        long now = System.currentTimeMillis();
        RobotApi.addSchedule("epal-7301", "早读", now - 60000);
        RobotApi.addSchedule("epal-7301", "午睡", now + 3600000);
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7301"), "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7301".equals(QuasaraApplication.boundmachine), 10000);
        // 发现页“学习计划”入口构造的 intent
        ShowCalendarViewActivity calendar = (ShowCalendarViewActivity) AppDriver.open(new Intent(main, ShowCalendarViewActivity.class));
        AppDriver.idleUntil(() -> calendar.getData() != null, 10000);
        assertEquals(2, calendar.getData().size());
        assertEquals("早读", calendar.getData().get(0).getEvent());
        calendar.findViewById(R.id.tv_history).performClick();
        HistoryScheduleActivity history = (HistoryScheduleActivity) AppDriver.open(
                AppDriver.waitForStarted(calendar, "com.zenritec.chatui.function.schedule2.HistoryScheduleActivity"));
        AppDriver.idleUntil(() -> history.getData() != null, 10000);
        assertEquals(1, history.getData().size());
        assertEquals("早读", history.getData().get(0).getEvent());
    }

    @Test
    public void aScheduleAddedFromTheCalendarTakesAnUploadedAudioAndReachesTheServer() throws Exception {
        String mobile = RobotTabTest.accountWithRobot("epal-7302");
        RobotApi.addDeviceFile(mobile, "小星星", "http://media.example/star.mp3");
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7302".equals(QuasaraApplication.boundmachine), 10000);
        ShowCalendarViewActivity calendar = (ShowCalendarViewActivity) AppDriver.open(new Intent(main, ShowCalendarViewActivity.class));
        calendar.findViewById(R.id.tv_add).performClick();
        Activity add = AppDriver.open(AppDriver.waitForStarted(calendar, "com.zenritec.chatui.function.schedule.AddScheduleActivity"));
        add.findViewById(R.id.view_schedule).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.default_schedule)).performItemClick(null, 0, 0); // +自定义
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.editView)).setText("听儿歌");
        custom.findViewById(R.id.ok).performClick();
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("执行时间处不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choicedate_ok).performClick();
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请选择资源", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_source).performClick();
        ((ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fs_lv_listInfo))
                .performItemClick(null, 1, 0); // 上传音频
        Intent pick = AppDriver.waitForStarted(add, "com.zenritec.chatui.me.UploadedResForScheduleActivity");
        Activity files = AppDriver.open(pick);
        ListView list = files.findViewById(R.id.lv_mRes);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        list.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals("小星星", ((TextView) add.findViewById(R.id.tv_source)).getText().toString());
        add.findViewById(R.id.tv_add).performClick();
        AppDriver.idleUntil(() -> !RobotApi.scheduleEvents("epal-7302").isEmpty(), 10000);
        assertEquals("听儿歌", RobotApi.scheduleEvents("epal-7302").get(0));
        AppDriver.waitForStarted(add, "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity");
    }
}
