package com.zenritec.function.courseLogRating;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertTrue;

/** 学习记录点评（旧模块）：默认按今天筛选，列出班级今天的录音学习记录 */
@RunWith(StubServerRunner.class)
public class OlderLearningLogRatingTest {
    @Test
    public void todaysRecordsOfTheGradeAreListed() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        CourseLogApi.audioRecord(gradeId, 9571, 71, "小明", "http://media.example/r71.mp3", 85, today);
        CourseLogApi.audioRecord(gradeId, 9571, 72, "小红", "http://media.example/r72.mp3", 70, "2026-01-02");
        Activity main = AppDriver.login(mobile, "pw1234");
        // nothing in the app starts this courseLogRating.LearningLogRatingActivity (orphan; ClassListFragment.java:44 imports the courseLearningLogRating one)
        Activity rating = AppDriver.open(new Intent(main, LearningLogRatingActivity.class)
                .putExtra("classGradeId", gradeId).putExtra("teacherId", teacherId).putExtra("className", "周末英语班"));
        AppDriver.idleUntil(() -> list(rating) != null && list(rating).getAdapter() != null
                && list(rating).getAdapter().getItemCount() == 1, 10000);
        assertTrue(AppDriver.showsText(rating.findViewById(R.id.tvFilterName), today));
        String texts = StudentCourseScheduleTest.texts(AppDriver.bound(list(rating), 0));
        assertTrue(texts, texts.contains("小明"));
    }

    private static RecyclerView list(Activity rating) {
        return rating.findViewById(R.id.rv_contents);
    }

}
