package com.zenritec.function.courseSchedule;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 学生课程计划的“更多”：查看已加入的全部小班课；调整在小班课里的个人学习规则（哪几天上课） */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentStudyRuleTest {
    @Test
    public void joinedClassesAreListedAndAStudyDayIsAdded() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int gradeId = ScheduleApi.joinGrade("79", "周末英语班", "字母歌");
        ScheduleApi.joinGrade("79", "数学思维班", "数字歌");
        Activity schedule = StudentCourseScheduleTest.schedule(main, 79, "小刚");

        schedule.findViewById(R.id.btn_more).performClick();
        popupView().findViewById(R.id.tv_addJoinedCourse).performClick();
        Activity joined = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule.AllJoinedClassesActivity"));
        RecyclerView classes = joined.findViewById(R.id.rv_allJoinedClasses);
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 2, 10000);
        assertEquals(true, AppDriver.showsText(AppDriver.bound(classes, 0), "周末英语班") && AppDriver.showsText(AppDriver.bound(classes, 1), "数学思维班"));
        AppDriver.idleUntil(() -> classes.getChildCount() == 2, 10000);
        Screens.save(joined, "joined-classes");

        schedule.findViewById(R.id.btn_more).performClick();
        popupView().findViewById(R.id.tv_StudentCourseSchedule).performClick();
        Activity rule = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.function.studentCourseSchedule.viewController.StudentCourseScheduleActivity"));
        AppDriver.idleUntil(() -> rule.findViewById(R.id.tv_course_manage).getVisibility() == View.VISIBLE, 10000);
        rule.findViewById(R.id.tv_course_manage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grades = rule.findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> grades.getAdapter() != null && grades.getAdapter().getItemCount() == 2, 10000);
        AppDriver.bound(grades, 0).findViewById(R.id.tv_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView days = rule.findViewById(R.id.fl_content).findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7, 10000);
        // 勾上周六（第 6 行；周日在前）并保存
        View box = AppDriver.bound(days, 5).findViewById(R.id.checkbox);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        rule.findViewById(R.id.fl_content).findViewById(R.id.tv_save).performClick();
        AppDriver.idleUntil(() -> "0111111".equals(ScheduleApi.studyWeek("79", gradeId)), 10000);
        // 回到时间安排列表，该班多了周六
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(AppDriver.bound(grades, 0), "周六"), 10000);
    }

    private static View popupView() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

}
