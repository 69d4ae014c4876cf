package com.zenritec.chatui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.linkfandou.RobotTabTest;
import com.zenritec.chatui.view.calendarview.DayUtil;
import com.zenritec.function.todohistory.TodoHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import stubserver.DeviceApi;
import stubserver.StubServerRunner;
import stubserver.TodoApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Todo tab (TodoFragment2): today's courses of the picked student, the weekly report, pushing a course, the history. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodoTest {
    @Test
    public void pickedStudentsCoursesOfTodayAreListed() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 601, "小红", "epal-601", "qy");
        DeviceApi.addStudentWithRobot(mobile, 602, "小刚", "epal-602", "qy");
        TodoApi.addCourse(602, "字母歌", "周末英语班", "09:00", 0);
        TodoApi.addCourse(602, "数字歌", "周末英语班", "08:00", 1);
        Activity main = AppDriver.login(mobile, "pw1234");
        View todo = todoTab(main);
        assertEquals("请选择学生", text(todo, R.id.studentname));

        Screens.save(main, "todo-empty");
        AppDriver.tap(todo.findViewById(R.id.titlec));
        Intent toPick = AppDriver.waitForStarted(main, ToDoPickStudentActivity.class.getName());
        Activity pick = AppDriver.open(toPick);
        Screens.save(pick, "todo-pick-student");
        View second = row(pick.findViewById(R.id.rv), 1);
        assertEquals("小刚", text(second, R.id.tv));
        AppDriver.tap(second);
        assertTrue(pick.isFinishing());
        shadowOf(main).receiveResult(toPick, shadowOf(pick).getResultCode(), null);

        RecyclerView list = todo.findViewById(R.id.rv);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 20000);
        assertEquals("小刚", text(todo, R.id.studentname));
        assertEquals("(已完成50%)", text(row(list, 0), R.id.progress));
        assertEquals("数字歌", text(row(list, 1), R.id.title)); // 按计划时间排序
        assertEquals("已完成", text(row(list, 1), R.id.tagfinish));
        assertTrue(text(row(list, 1), R.id.status), text(row(list, 1), R.id.status).matches("\\d\\d:\\d\\d已完成"));
        assertEquals("字母歌", text(row(list, 2), R.id.title));
        Screens.save(main, "todo-list");
    }

    @Test
    public void weeklyReportOpensTheStudentsPage() throws Exception {
        Activity main = AppDriver.login(accountWithStudent(611), "pw1234");
        View todo = todoTab(main);
        AppDriver.tap(todo.findViewById(R.id.studyreport));
        Activity web = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.courseLog.viewController.activity.WebViewActivity"));
        assertEquals("学习周报", text(web.getWindow().getDecorView(), R.id.tv_localsidebar_curtitle));
        assertEquals("https://wechat.school.example/wechat/v2/lesson/studyWeeklyTemplate?studentId=611",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.shareNav).getVisibility());
        Screens.save(web, "weekly-report");
        AppDriver.tap(web.findViewById(R.id.backBtn));
        assertTrue(web.isFinishing());
    }

    @Test
    public void pushingACourseSendsItToTheStudentsRobot() throws Exception {
        String mobile = accountWithStudent(621);
        TodoApi.addCourse(621, "颜色歌", "周末英语班", "10:00", 0);
        Activity main = AppDriver.login(mobile, "pw1234");
        RecyclerView list = todoTab(main).findViewById(R.id.rv);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20000);
        assertEquals("颜色歌", text(row(list, 1), R.id.title));
        AppDriver.tap(row(list, 1).findViewById(R.id.pushc));
        Dialog choices = ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.save(choices, "todo-push-choices");
        View start = ((RecyclerView) choices.findViewById(R.id.rv)).getChildAt(1);
        assertEquals("开始上课", text(start, R.id.tv_item_justonetextview_word));
        AppDriver.tap(start);
        AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.utils.im.SendCommandActivity"));
        AppDriver.idleUntil(() -> RobotTabTest.commandsTo("epal-621").stream().anyMatch(c -> c.contains("颜色歌") && c.contains("LESSON_ONLINE")), 20000);
    }

    @Test
    public void historyOfTodayListsWhatTheRobotPlayedAndPlaysItAgain() throws Exception {
        String mobile = accountWithStudent(631);
        TodoApi.played("epal-631", 631, DayUtil.getCurrentDate().toString(), "小星星", "{\"type\":\"music\",\"name\":\"小星星\"}");
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.tap(todoTab(main).findViewById(R.id.schedule));
        Activity schedule = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.courseSchedule.CourseScheduleActivity"));
        Screens.save(schedule, "course-schedule");
        AppDriver.tap(schedule.findViewById(R.id.tvLearningLog));
        FragmentActivity history = (FragmentActivity) AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.function.todohistory.TodoHistoryActivity"));
        AppDriver.idleUntil(() -> {
            Fragment day = history.getSupportFragmentManager().findFragmentByTag(TodoHistoryFragment.Companion.getTAG());
            return day != null && day.getView() != null && layout(day.getView()) && AppDriver.showsText(day.getView(), "小星星");
        }, 20000);
        View item = history.getSupportFragmentManager().findFragmentByTag(TodoHistoryFragment.Companion.getTAG()).getView();
        assertEquals("歌曲", text(item, R.id.tv_itemType));
        Screens.save(history, "todo-history");
        AppDriver.tap(item.findViewById(R.id.tv_pushNav));
        AppDriver.open(AppDriver.waitForStarted(history, "com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity"));
        AppDriver.idleUntil(() -> RobotTabTest.commandsTo("epal-631").stream().anyMatch(c -> c.contains("epal_play:") && c.contains("小星星")), 20000);
    }

    /** An account whose student (with a robot) was picked before, as the app saves it; returns the mobile. */
    public static String accountWithStudent(int studentId) {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, studentId, "小明", "epal-" + studentId, "qy");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE)
                .edit().putInt("studentId", studentId).commit();
        return mobile;
    }

    /** Taps the Todo tab; returns the view of TodoFragment2. */
    public static View todoTab(Activity main) {
        AppDriver.tap(main.findViewById(R.id.ll_tab_todo));
        ShadowLooper.idleMainLooper();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof TodoFragment2) return f.getView();
        }
        throw new AssertionError("no todo tab");
    }

    /** Lays the view out on a phone-sized screen; returns true. */
    public static boolean layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        return true;
    }

    /** The row at this position of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
