package com.zenritec.function.main.homework;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;
import com.zenritec.function.teacherCourseManage.CourseCommentTest;

import com.zenritec.chatui.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeworkApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkTest {
    /** 交作业：没选图片时拒绝提交；作业记录列出该学生在该课堂交过的作业 */
    @Test
    public void commitNeedsPicturesAndRecordsListTheHandedInHomework() throws Exception {
        // 从登录起：学生的课程计划 › 课 › 交作业
        Activity operate = CourseCommentTest.courseOperate("8851");
        Screens.save(operate, "course-menu");
        AppDriver.tap(operate.findViewById(R.id.commit_homework_id));
        Intent toCommit = AppDriver.waitForStarted(operate, CommitHomeworkActivity.class.getName());
        HomeworkApi.add(8851, toCommit.getIntExtra("classRoomId", 0), "我的读后感", "http://media.example/fd1.jpg");
        Activity commit = AppDriver.open(toCommit);
        Screens.save(commit, "homework-commit");
        AppDriver.tap(commit.findViewById(R.id.btnCommitHomework));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("请先添加图片", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());

        AppDriver.tap(commit.findViewById(R.id.tvHomeworkRecord));
        Activity records = AppDriver.open(AppDriver.waitForStarted(commit, HomeworkRecordActivity.class.getName()));
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(records.getWindow().getDecorView(), "我的读后感"), 20000);
        Screens.save(records, "homework-records");
    }
}
