package com.zenritec.chatui.activity;

import android.app.Activity;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.linkfandou.RobotTabTest;
import com.zenritec.function.alive.CourseAliveTest;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** 今日任务的“课程”（进入直播课）：对小班课的一节课选“开始上课”“继续上课”，上课指令发到学生的机器人 */
@RunWith(StubServerRunner.class)
public class TodoCourseAliveTest {
    @Test
    public void startAndContinueSendTheLessonToTheRobot() throws Exception {
        String mobile = TodoTest.accountWithStudent(681);
        int gradeId = ScheduleApi.joinGrade("681", "周末英语班");
        ScheduleApi.scheduleClassroom(gradeId, "字母歌\"ABC\"", 1);
        Activity alive = CourseAliveTest.aliveScreen(mobile, 1);

        CourseAliveTest.option(alive, 0, 1); // 开始上课
        AppDriver.open(AppDriver.waitForStarted(alive, "com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity"));
        AppDriver.idleUntil(() -> lessons("epal-681", "start:1,"), 20000);
        // 课名带引号，指令仍是机器人能解析的 JSON，名字原样
        String cmd = RobotTabTest.commandsTo("epal-681").stream().filter(c -> c.contains("LESSON_ONLINE")).findFirst().get();
        String action = JsonParser.parseString(cmd).getAsJsonObject().getAsJsonObject("data").get("action").getAsString();
        assertEquals("字母歌\"ABC\"", JsonParser.parseString(action.substring(action.indexOf(':') + 1)).getAsJsonObject().get("name").getAsString());
        CourseAliveTest.option(alive, 0, 2); // 继续上课
        AppDriver.open(AppDriver.waitForStarted(alive, "com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity"));
        AppDriver.idleUntil(() -> lessons("epal-681", "start:4,"), 20000);
    }

    /** 机器人收到过字母歌这节直播课的指令（start 为 start） */
    private static boolean lessons(String epalId, String start) {
        return RobotTabTest.commandsTo(epalId).stream().map(c -> c.replaceAll("[\\s\\\\\"]", ""))
                .anyMatch(c -> c.contains("url:LESSON_ONLINE") && c.contains("name:字母歌") && c.contains(start));
    }
}
