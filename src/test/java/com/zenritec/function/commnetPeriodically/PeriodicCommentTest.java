package com.zenritec.function.commnetPeriodically;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.model.CourseModel;
import com.zenritec.function.commnetPeriodically.viewController.activity.CourseListToCommentActivity;
import com.zenritec.function.commnetPeriodically.viewController.activity.LearningRecordListForCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 定期给学习记录写批语：列出课程的录音学习记录，全选后设 2 小时后自动批语 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeriodicCommentTest {
    @Test
    public void recordsAreListedAndAutomaticCommentIsScheduled() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.audioRecord(gradeId, 9551, 67, "小明", "http://media.example/r67.mp3", 85, "2026-12-10");
        CourseLogApi.audioRecord(gradeId, 9551, 68, "小红", "http://media.example/r68.mp3", 70, "2026-12-10");
        Activity main = AppDriver.login(mobile, "pw1234");
        // not reachable: only ClassListFragment.onRetrievingLearningSuccess (ClassListFragment.java:708, via ratingOptionPicker "按课程评价", :346) starts it, and nothing ever shows ratingOptionPicker
        CourseModel course = new CourseModel();
        course.classCourseId = 9551;
        course.classRoomName = "字母歌";
        ArrayList<CourseModel> courses = new ArrayList<>();
        courses.add(course);
        Bundle extra = new Bundle();
        extra.putSerializable("EXTRA", courses);
        Activity list = AppDriver.open(new Intent(main, LearningRecordListForCommentActivity.class)
                .putExtra("classGradeId", String.valueOf(gradeId)).putExtra("teacherId", String.valueOf(teacherId)).putExtras(extra));
        RecyclerView records = list.findViewById(R.id.rv_learningRecords);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2, 10000);
        Screens.save(list, "periodic-comment-records");
        // 点第一条记录的“学生录音”：开始缓冲这段录音
        AppDriver.idleUntil(() -> records.getLayoutManager().findViewByPosition(0) != null, 10000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 60000));
        AppDriver.tap(records.getLayoutManager().findViewByPosition(0).findViewById(R.id.v_student_audio));
        AppDriver.idleUntil(() -> records.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.loading_status_student_audio).getVisibility() == View.VISIBLE, 10000);

        // 没勾选时不提交；全选后选“2小时之后”
        AppDriver.tap(list.findViewById(R.id.tv_comment_automatically));
        pick(2);
        assertEquals("请勾选学习记录", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        assertNull(CourseLogApi.autoEvalHours(gradeId, 9551));
        AppDriver.tap(list.findViewById(R.id.iv_select_all_status));
        AppDriver.tap(list.findViewById(R.id.tv_comment_automatically));
        pick(2);
        AppDriver.idleUntil(() -> CourseLogApi.autoEvalHours(gradeId, 9551) != null, 10000);
        assertEquals(2, (int) CourseLogApi.autoEvalHours(gradeId, 9551));
    }

    @Test
    public void pickingAnotherCourseReplacesTheList() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.audioRecord(gradeId, 9581, 67, "小明", "http://media.example/r67.mp3", 85, "2026-12-10");
        CourseLogApi.audioRecord(gradeId, 9581, 68, "小红", "http://media.example/r68.mp3", 70, "2026-12-10");
        CourseLogApi.audioRecord(gradeId, 9582, 67, "小明", "http://media.example/r69.mp3", 90, "2026-12-11");
        Activity main = AppDriver.login(mobile, "pw1234");
        ArrayList<CourseModel> courses = new ArrayList<>();
        for (String[] c : new String[][]{{"9581", "字母歌"}, {"9582", "数字歌"}}) {
            CourseModel course = new CourseModel();
            course.classCourseId = Integer.parseInt(c[0]);
            course.classRoomName = c[1];
            courses.add(course);
        }
        Bundle extra = new Bundle();
        extra.putSerializable("EXTRA", courses);
        Activity list = AppDriver.open(new Intent(main, LearningRecordListForCommentActivity.class)
                .putExtra("classGradeId", String.valueOf(gradeId)).putExtra("teacherId", String.valueOf(teacherId)).putExtras(extra));
        AppDriver.idleUntil(() -> shownRecords(list) == 2, 10000);

        // 选择课程 › 数字歌：只剩数字歌的一条记录
        AppDriver.tap(list.findViewById(R.id.selectCourseImageView));
        Intent pickIntent = AppDriver.waitForStarted(list, CourseListToCommentActivity.class.getName());
        Activity picker = AppDriver.open(pickIntent);
        AppDriver.tap(AppDriver.shownRow(picker.findViewById(R.id.rv), "数字歌"));
        shadowOf(list).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idleUntil(() -> shownRecords(list) == 1, 10000);
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.learningRecordListContainerLayout)).getChildCount());
    }

    private static int shownRecords(Activity list) {
        RecyclerView records = list.findViewById(R.id.rv_learningRecords);
        return records.getAdapter() == null ? -1 : records.getAdapter().getItemCount();
    }

    private static void pick(int position) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // 列表每次布局都重做行
        AppDriver.tap(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContents)).getChildAt(position));
    }
}
