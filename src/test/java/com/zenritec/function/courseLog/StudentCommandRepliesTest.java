package com.zenritec.function.courseLog;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.courseLearningLogRating.LearningLogRatingTest;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertTrue;

/** 老师从学习记录点评页点开一个学生：按上课时间列出学生对课堂指令的回复及老师的点评 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentCommandRepliesTest {
    @Test
    public void studentsRepliesToCommandsAreShownWithTheComment() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.learningRecord(gradeId, 9541, 9542, "字母歌", 66, "小明", 80, "4-4");
        CourseLogApi.commandReply(66, 9541, "sn66", 1765000000000L, 206, "http://files.example/reply66.mp3",
                "http://files.example/comment66.mp3");
        CourseLogApi.commandReply(66, 9541, "sn66", 1765000000000L, 301, "http://files.example/reply66b.mp3", null);
        Activity rating = LearningLogRatingTest.ratingScreen(mobile);
        RecyclerView records = rating.findViewById(R.id.rvRecords);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1, 10000);
        AppDriver.bound(records, 0).findViewById(R.id.v_rating_nav).performClick();

        Activity replies = AppDriver.open(AppDriver.waitForStarted(rating,
                "com.zenritec.function.courseLog.viewController.activity.StudentCourseCommandRepliesActivity"));
        // 最近一次上课，每条指令：学生的录音回复、指令类型、老师的点评
        AppDriver.idleUntil(() -> {
            RecyclerView l = replies.findViewById(R.id.rvRecords);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() == 6;
        }, 10000);
        RecyclerView lines = replies.findViewById(R.id.rvRecords);
        Screens.save(replies, "student-command-replies");
        for (int p : new int[]{0, 3}) assertTrue(StudentCourseScheduleTest.texts(AppDriver.bound(lines, p)), AppDriver.showsText(AppDriver.bound(lines, p), "播放录音"));
        // 指令类型一行是小图标和读得到的名称，两条指令都在屏上
        for (String name : new String[]{"学生录音", "逐句跟读"}) {
            View row = AppDriver.shownRow(lines, name);
            assertTrue(name, row != null && row.getHeight() < 150 && row.findViewById(R.id.tvCommandType).getHeight() > 0);
        }
        // 没有点评的回复只写“暂无老师点评”（没有空的图片、视频格）；语音点评的气泡写着它是什么
        View none = AppDriver.shownRow(lines, "暂无老师点评");
        assertTrue(none != null && !none.findViewById(R.id.imageOption).isShown() && !none.findViewById(R.id.videoOption).isShown());
        View voice = AppDriver.shownRow(lines, "老师语音点评");
        assertTrue(voice != null && voice.findViewById(R.id.audioOption).isShown());
    }

}
