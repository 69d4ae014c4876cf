package com.zenritec.function.courseLog;

import android.app.Activity;
import android.content.Intent;

import com.zenritec.chatui.AppDriver;
import com.zenritec.function.courseLog.viewController.activity.CourseLogOutlineActivity;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubserver.CourseLogApi;
import stubserver.StubServerRunner;

@RunWith(StubServerRunner.class)
public class CourseLogOutlineTest {
    /** 课程日志概要：按时间倒序列出学生在该课程每次上课（回复课堂指令）的记录，最近一次在最前 */
    @Test
    public void outlineListsEachTimeTheStudentTookTheCourse() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        long t1 = 1765000000000L, t2 = 1765400000000L;
        CourseLogApi.reply(61, 9501, "sn1", t1);
        CourseLogApi.reply(61, 9501, "sn2", t2);

        // 与 CourseOperateActivity 打开课程日志的方式相同
        Activity outline = AppDriver.open(new Intent(main, CourseLogOutlineActivity.class).putExtra("courseId", 9501)
                .putExtra("studentId", 61).putExtra("classRoomId", 9502).putExtra("studentName", "小明").putExtra("courseName", "字母歌"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
        try {
            AppDriver.idleUntil(() -> StudentCourseScheduleTest.texts(outline.getWindow().getDecorView())
                .contains("字母歌|" + f.format(t2) + "|"), 20000);
        } catch (AssertionError e) {
            throw new AssertionError(StudentCourseScheduleTest.texts(outline.getWindow().getDecorView()));
        }
    }
}
