package com.zenritec.function.courseSchedule;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;
import stubserver.StudentApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 学生课程计划的“更多”：查看已加入的全部小班课；调整在小班课里的个人学习规则（哪几天上课） */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentStudyRuleTest {
    @Test
    public void joinedClassesAreListedAndAStudyDayIsAdded() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        StudentApi.addStudent(mobile, "小刚");   // 改名只对账号里有的学生成功
        String stuId = StudentApi.field(mobile, "id").get(0);
        Activity main = AppDriver.login(mobile, "pw1234");
        int gradeId = ScheduleApi.joinGrade(stuId, "周末英语班", "字母歌");
        ScheduleApi.joinGrade(stuId, "数学思维班", "数字歌");
        Activity schedule = StudentCourseScheduleTest.schedule(main, Integer.parseInt(stuId), "小刚");

        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(schedule.getWindow().getDecorView(), "周末英语班"), 20000);
        Screens.save(schedule, "stu_course_schedule_two_classes");
        AppDriver.tap(schedule.findViewById(R.id.btn_more));
        Screens.save(popup(), "stu_course_schedule_more");
        AppDriver.tap(popupView().findViewById(R.id.tv_addJoinedCourse));
        Activity joined = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule.AllJoinedClassesActivity"));
        RecyclerView classes = joined.findViewById(R.id.rv_allJoinedClasses);
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 2, 10000);
        assertEquals(true, AppDriver.showsText(AppDriver.bound(classes, 0), "周末英语班") && AppDriver.showsText(AppDriver.bound(classes, 1), "数学思维班"));
        AppDriver.idleUntil(() -> classes.getChildCount() == 2, 10000);
        Screens.save(joined, "joined-classes");
        // 点学生名字改名：输入框填新名字，点它旁边的确定
        AppDriver.tap(joined.findViewById(R.id.tv_studentName));
        Screens.save(popup(), "all_joined_classes_name");
        ((android.widget.TextView) popupView().findViewById(R.id.et_inputContent)).setText("刘小刚");
        AppDriver.tap(popupView().findViewById(R.id.btn_confirm));
        AppDriver.idleUntil(() -> AppDriver.showsText(joined.findViewById(R.id.tv_studentName), "刘小刚"), 10000);

        AppDriver.tap(schedule.findViewById(R.id.btn_more));
        Screens.save(popup(), "stu_course_schedule_more");
        AppDriver.tap(popupView().findViewById(R.id.tv_StudentCourseSchedule));
        Activity rule = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.function.studentCourseSchedule.viewController.StudentCourseScheduleActivity"));
        AppDriver.idleUntil(() -> rule.findViewById(R.id.tv_course_manage).getVisibility() == View.VISIBLE, 10000);
        Screens.save(rule, "stu_study_rule");
        // 周一的早读：预览该时段的课，再关上
        RecyclerView week = rule.findViewById(R.id.rv_content);
        View monday = week.getChildAt(monday(week));
        monday.findViewById(R.id.schedule_mColumn).performClick();   // PieView draws its classes' first characters itself
        Screens.save(popup(), "stu_study_rule_preview");
        assertEquals(true, AppDriver.showsText(popupView(), "周末英语班"));
        AppDriver.tap(popupView().findViewById(R.id.iv_close));
        AppDriver.tap(rule.findViewById(R.id.tv_course_manage));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grades = rule.findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> grades.getAdapter() != null && grades.getAdapter().getItemCount() == 2, 10000);
        Screens.save(rule, "stu_study_rule_classes");
        AppDriver.tap(grades.getChildAt(0).findViewById(R.id.tv_setting));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView days = rule.findViewById(R.id.fl_content).findViewById(R.id.rv_content);
        AppDriver.idleUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7, 10000);
        // 勾上周六（第 6 行；周日在前）并保存
        View box = AppDriver.bound(days, 5).findViewById(R.id.checkbox);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.save(rule, "stu_study_rule_days");
        rule.findViewById(R.id.fl_content).findViewById(R.id.tv_save).performClick();
        AppDriver.idleUntil(() -> "0111111".equals(ScheduleApi.studyWeek(stuId, gradeId)), 10000);
        // 回到时间安排列表，该班多了周六
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(AppDriver.bound(grades, 0), "周六"), 10000);
    }

    @Test
    public void aQuitClassIsShownAsQuit() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        ScheduleApi.joinGrade("7312", "周末美术班", "涂色");
        Activity joined = AppDriver.open(new android.content.Intent(main, com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule.AllJoinedClassesActivity.class)
                .putExtra("studentId", "7312").putExtra("studentName", "小美"));
        RecyclerView classes = joined.findViewById(R.id.rv_allJoinedClasses);
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 1, 10000);
        AppDriver.idleUntil(() -> classes.getChildCount() == 1, 10000);
        AppDriver.tap(classes.getChildAt(0).findViewById(R.id.tv_status));
        // the stand-in warning window shows no words or pictures to tap, so its tick and confirm are clicked
        popupView().findViewById(R.id.iv_check).performClick();
        popupView().findViewById(R.id.tv_confirm).performClick();
        AppDriver.idleUntil(() -> AppDriver.showsText(AppDriver.bound(classes, 0), "已退出"), 10000);
        Screens.save(joined, "joined-classes-quit");
    }

    /** 服务器不认的学生（不在账号里）改名：报失败，名字不变 */
    @Test
    public void aNameTheServerRefusesIsNotShownAsSaved() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity joined = AppDriver.open(new android.content.Intent(main, com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule.AllJoinedClassesActivity.class)
                .putExtra("studentId", "7353").putExtra("studentName", "小围"));
        AppDriver.tap(joined.findViewById(R.id.tv_studentName));
        ((android.widget.TextView) popupView().findViewById(R.id.et_inputContent)).setText("刘小围");
        AppDriver.tap(popupView().findViewById(R.id.btn_confirm));
        AppDriver.idleUntil(() -> com.zenritec.chatui.activity.BookStoreTest.toastShows("服务器异常,请稍后重试"), 10000);
        assertEquals(true, AppDriver.showsText(joined.findViewById(R.id.tv_studentName), "小围"));
    }

    @Test
    public void retryAfterAnEmptyScheduleShowsTheClassJoinedSince() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity rule = AppDriver.open(new android.content.Intent(main, com.zenritec.function.studentCourseSchedule.viewController.StudentCourseScheduleActivity.class)
                .putExtra("stuId", "7341"));
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(rule.getWindow().getDecorView(), "没找到相关信息"), 10000);
        ScheduleApi.joinGrade("7341", "周末书法班", "握笔");
        AppDriver.tap(rule.findViewById(R.id.tv_reloadNav));
        AppDriver.idleUntil(() -> rule.findViewById(R.id.tv_course_manage).getVisibility() == View.VISIBLE, 10000);
    }

    private static int monday(RecyclerView week) {
        java.util.List<?> rows = ((me.drakeet.multitype.MultiTypeAdapter) week.getAdapter()).getItems();
        for (int i = 0; i < rows.size(); i++) {
            if ("周一".equals(((com.zenritec.function.studentCourseSchedule.vo.TableRowVO) rows.get(i)).getName())) return i;
        }
        return -1;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popupView() {
        return popup().getContentView();
    }

}
