package com.zenritec.chatui.activity;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.linkfandou.RobotTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.robolectric.Shadows.shadowOf;

/** 今日任务的“课程”（jobs.md 2.5 进入直播课）：对小班课的一节课选“开始上课”“继续上课”，上课指令发到学生的机器人 */
@RunWith(StubServerRunner.class)
public class TodoCourseAliveTest {
    @Test
    public void startAndContinueSendTheLessonToTheRobot() throws Exception {
        String mobile = TodoTest.accountWithStudent(681);
        int gradeId = ScheduleApi.joinGrade("681", "周末英语班");
        ScheduleApi.addCourse("681", gradeId, "字母歌", 300, 1);
        Activity main = AppDriver.login(mobile, "pw1234");
        TodoTest.todoTab(main).findViewById(R.id.rank).performClick();
        Activity alive = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.alive.viewcontroller.CourseAliveActivity"));
        AppDriver.idleUntil(() -> courses(alive) != null && courses(alive).getExpandableListAdapter() != null
                && courses(alive).getExpandableListAdapter().getGroupCount() == 1, 10000);

        option(alive, 1); // 开始上课
        AppDriver.open(AppDriver.waitForStarted(alive, "com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity"));
        AppDriver.idleUntil(() -> lessons("epal-681", "start:1,"), 20000);
        option(alive, 2); // 继续上课
        AppDriver.open(AppDriver.waitForStarted(alive, "com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity"));
        AppDriver.idleUntil(() -> lessons("epal-681", "start:4,"), 20000);
    }

    /** 机器人收到过字母歌这节直播课的指令（start 为 start） */
    private static boolean lessons(String epalId, String start) {
        return RobotTabTest.commandsTo(epalId).stream().map(c -> c.replaceAll("[\\s\\\\\"]", ""))
                .anyMatch(c -> c.contains("url:LESSON_ONLINE") && c.contains("name:字母歌") && c.contains(start));
    }

    /** 点第一节课的操作，选第 position 项 */
    private static void option(Activity alive, int position) {
        ExpandableListView list = courses(alive);
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.realGroupClickNav).performClick();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    private static ExpandableListView courses(Activity alive) {
        return alive.findViewById(R.id.lvCourses);
    }
}
