package com.zenritec.function.courseLog;

import android.app.Activity;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.learningLog.LearningLogTest;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubserver.CourseLogApi;
import stubserver.StubServerRunner;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseLogOutlineTest {
    /** 课程日志概要：按时间倒序列出学生在该课程每次上课（回复课堂指令）的记录，最近一次在最前 */
    @Test
    public void outlineListsEachTimeTheStudentTookTheCourse() throws Exception {
        // 从登录起：学生的课程计划 › 课 › 课程日志
        long t1 = 1765000000000L, t2 = 1765400000000L;
        Activity outline = LearningLogTest.fromCourseMenu("8853", R.id.start_record_course_id,
                "com.zenritec.function.courseLog.viewController.activity.CourseLogOutlineActivity", toOutline -> {
            int courseId = toOutline.getIntExtra("courseId", 0);
            CourseLogApi.reply(8853, courseId, "sn1", t1);
            CourseLogApi.reply(8853, courseId, "sn2", t2);
        });
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
        try {
            AppDriver.idleUntil(() -> StudentCourseScheduleTest.texts(outline.getWindow().getDecorView())
                .contains("字母歌|" + f.format(t2) + "|"), 20000);
        } catch (AssertionError e) {
            throw new AssertionError(StudentCourseScheduleTest.texts(outline.getWindow().getDecorView()));
        }
        Screens.save(outline, "course-log-outline");
    }
}
