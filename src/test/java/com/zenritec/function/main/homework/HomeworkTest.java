package com.zenritec.function.main.homework;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeworkApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

@RunWith(StubServerRunner.class)
public class HomeworkTest {
    /** 交作业：没选图片时拒绝提交；作业记录列出该学生在该课堂交过的作业 */
    @Test
    public void commitNeedsPicturesAndRecordsListTheHandedInHomework() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        HomeworkApi.add(41, 9301, "我的读后感", "http://media.example/fd1.jpg");

        // 与 CourseOperateActivity 打开交作业页的方式相同
        Activity commit = AppDriver.open(new Intent(main, CommitHomeworkActivity.class)
                .putExtra("courseId", 1).putExtra("studentId", 41).putExtra("classRoomId", 9301));
        commit.findViewById(R.id.btnCommitHomework).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("请先添加图片", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());

        commit.findViewById(R.id.tvHomeworkRecord).performClick();
        Activity records = AppDriver.open(AppDriver.waitForStarted(commit, HomeworkRecordActivity.class.getName()));
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(records.getWindow().getDecorView(), "我的读后感"), 20000);
    }
}
