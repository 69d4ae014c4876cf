package com.zenritec.chatui.discover.courseOnLine.rating;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.BookStoreTest;
import com.zenritec.chatui.discover.courseOnLine.rating.activities.BatchRatingByPeriodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;
import stubserver.UploadApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 按时段批量点评：列出班级今天的录音学习记录，全选后打分并录一段语音批语 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchRatingByPeriodTest {
    @Test
    public void todaysRecordsAreRatedWithOneVoiceComment() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        CourseLogApi.audioRecord(gradeId, 9561, 69, "小明", "http://media.example/r69.mp3", 85, today);
        CourseLogApi.audioRecord(gradeId, 9561, 70, "小红", "http://media.example/r70.mp3", 70, today);
        Activity main = AppDriver.login(mobile, "pw1234");
        // not reachable: only ClassListFragment's ratingOptionPicker "按时间评价" (ClassListFragment.java:354) starts it, and nothing ever shows ratingOptionPicker
        Activity rating = AppDriver.open(new Intent(main, BatchRatingByPeriodActivity.class)
                .putExtra("classGradeId", String.valueOf(gradeId)).putExtra("teacherId", String.valueOf(teacherId)));
        ListView records = rating.findViewById(R.id.lv_learning_record);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2, 10000);

        Screens.save(rating, "batch-rating-by-period");
        AppDriver.tap(rating.findViewById(R.id.iv_select_all));
        ((EditText) rating.findViewById(R.id.et_rating)).setText("90");
        // 统一录制评语：在录音页录一段
        AppDriver.tap(rating.findViewById(R.id.iv_record_rating));
        byte[] bytes = Files.readAllBytes(BatchRatingByCourseTest.recordVoice(rating).toPath());
        AppDriver.tap(rating.findViewById(R.id.tv_save));
        // 等页面在服务器答复后提示“提交成功”再读服务器（服务器线程逐项写入批语，不能边写边读）
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("提交成功"), 20000);
        String comment = CourseLogApi.audioComment(9561, 69);
        assertTrue(comment, comment.startsWith("90 http://media.example/"));
        assertEquals(comment, CourseLogApi.audioComment(9561, 70));
        assertArrayEquals(bytes, UploadApi.file(comment.substring("90 http://media.example/".length())));
    }

    @Test
    public void eachRowShowsItsStudentsScore() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.audioRecord(gradeId, 9562, 71, "小刚", "http://media.example/r71.mp3", 85, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Activity main = AppDriver.login(mobile, "pw1234");
        Activity rating = AppDriver.open(new Intent(main, BatchRatingByPeriodActivity.class)
                .putExtra("classGradeId", String.valueOf(gradeId)).putExtra("teacherId", String.valueOf(teacherId)));
        ListView records = rating.findViewById(R.id.lv_learning_record);
        AppDriver.idleUntil(() -> AppDriver.shownRow(records, "小刚") != null, 10000);
        assertEquals("85", ((TextView) AppDriver.shownRow(records, "小刚").findViewById(R.id.tv_score)).getText().toString());
    }
}
