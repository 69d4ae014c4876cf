package com.zenritec.function.courseLearningLogRating;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.TodoTest;
import com.zenritec.function.teacherCourseManage.ClassManageTest;
import com.zenritec.function.alive.CourseAliveTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 老师点评学习记录：从备课的班级列表进入，列出班级课程的学习记录，全选后自动评价 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearningLogRatingTest {
    @Test
    public void gradesRecordsAreListedAndRatedAutomatically() throws Exception {
        String student = TodoTest.accountWithStudent(8858);
        int courseId = ScheduleApi.scheduleClassroom(ScheduleApi.joinGrade("8858", "周末英语班"), "字母歌", 1);
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.learningRecord(gradeId, courseId, 9532, "字母歌", 8858, "小明", 88, "3-4");
        CourseLogApi.learningRecord(gradeId, courseId, 9532, "字母歌", 65, "小红", 75, "4-4");
        ScheduleApi.scheduleClassroom(gradeId, "字母歌", 1);
        ScheduleApi.scheduleClassroom(gradeId, "数字歌", 2);
        Activity rating = ratingScreen(mobile);
        RecyclerView records = rating.findViewById(R.id.rvRecords);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2, 10000);
        assertEquals(true, AppDriver.showsText(AppDriver.bound(records, 0), "小明") || AppDriver.showsText(AppDriver.bound(records, 1), "小明"));

        // 点评价进入选择：没选学习记录时不提交；全选后自动评价，两条记录都得到评价
        Screens.save(rating, "learning-log-rating");
        AppDriver.tap(rating.findViewById(R.id.tvBatchRating));
        Screens.save(rating, "learning-log-rating-batch");
        AppDriver.tap(rating.findViewById(R.id.tvCommentAutomatically));
        assertNull(CourseLogApi.rating(courseId, 8858));
        AppDriver.tap(rating.findViewById(R.id.ivSelectAllStatus));
        AppDriver.tap(rating.findViewById(R.id.tvCommentAutomatically));
        AppDriver.idleUntil(() -> CourseLogApi.rating(courseId, 8858) != null && CourseLogApi.rating(courseId, 65) != null, 10000);
        assertEquals(88, (int) CourseLogApi.rating(courseId, 8858));

        // 按课程筛选：列出班里的两节课堂，搜索、取消、切换课程类型，选一节回到点评页
        AppDriver.idleUntil(() -> rating.findViewById(R.id.tvCourseName).isShown(), 10000);   // 评价后重读记录，读完才再显示
        AppDriver.tap(rating.findViewById(R.id.tvCourseName));
        Intent toFilter = AppDriver.waitForStarted(rating, "com.zenritec.function.courseLearningLogRating.filter.LearningLogCourseFilterActivity");
        Activity filter = AppDriver.open(toFilter);
        RecyclerView courses = filter.findViewById(R.id.rvCourses);
        EditText search = filter.findViewById(R.id.etSearch);
        AppDriver.idleUntil(() -> courses.getChildCount() == 2, 10000);
        Screens.save(filter, "learning-log-course-filter");
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        search.setText("数字");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> courses.getChildCount() == 1 && AppDriver.shownRow(courses, "数字歌") != null, 10000);
        Screens.save(filter, "learning-log-course-filter-search");
        AppDriver.tap(filter.findViewById(R.id.tvCancel));
        AppDriver.tap(filter.findViewById(R.id.ivSwitch));   // 直播课：班里没有
        AppDriver.idleUntil(() -> courses.getChildCount() == 0, 10000);
        AppDriver.tap(filter.findViewById(R.id.tvCourseType));
        AppDriver.idleUntil(() -> courses.getChildCount() == 2, 10000);
        AppDriver.tap(AppDriver.shownRow(courses, "字母歌"));
        shadowOf(rating).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        AppDriver.idleUntil(() -> AppDriver.showsText(rating.findViewById(R.id.tvCourseName), "字母歌"), 10000);

        // 学生这边：今日任务 › 课程 › 这门课的“评价详情”
        Activity alive = CourseAliveTest.aliveScreen(student, 1);
        CourseAliveTest.option(alive, 0, 0);
        Activity detail = AppDriver.open(AppDriver.waitForStarted(alive, "com.zenritec.function.alive.viewcontroller.CourseRatingDetailActivity"));
        AppDriver.idleUntil(() -> AppDriver.showsText(detail.getWindow().getDecorView(), "你真厉害，表现完美!"), 10000);
        Screens.save(detail, "course-rating-detail");
    }

    /** 班里还没有学习记录：评语反馈照样打开指令反馈页 */
    @Test
    public void feedBacksOpenForAGradeWithoutRecords() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        GradeApi.addGrade(LessonApi.makeTeacher(mobile), "周末英语班", "A1");
        Activity rating = ratingScreen(mobile);
        AppDriver.idleUntil(() -> rating.findViewById(R.id.empty).isShown(), 10000);
        AppDriver.tap(rating.findViewById(R.id.tvCommandFeedBacksNav));
        AppDriver.waitForStarted(rating, "com.zenritec.function.courseLearningLogRating.CourseCommandFeedBacksActivity");
    }

    /** 从登录起：备课的班级列表（唯一的班）› 老师点评 */
    public static Activity ratingScreen(String mobile) throws Exception {
        return ClassManageTest.classOption(mobile, "老师点评", "com.zenritec.function.courseLearningLogRating.LearningLogRatingActivity");
    }

}
