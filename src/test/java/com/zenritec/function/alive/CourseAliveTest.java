package com.zenritec.function.alive;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.TodoTest;
import com.zenritec.function.alive.viewcontroller.CourseAliveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 学生的课程（今日任务“课程”打开）：列出所加入小班课的课程，把学习进度定到一节课 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseAliveTest {
    @Test
    public void coursesOfTheClassAreListedAndProgressIsSet() throws Exception {
        String mobile = TodoTest.accountWithStudent(8854);
        int gradeId = ScheduleApi.joinGrade("8854", "周末英语班");
        ScheduleApi.addCourse("8854", gradeId, "字母歌", 300, 1);
        int second = ScheduleApi.addCourse("8854", gradeId, "数字歌", 300, 2);
        Activity alive = aliveScreen(mobile, 2);
        // 按上课天数倒序：第 2 天的数字歌在前
        ExpandableListView list = courses(alive);
        assertEquals(true, AppDriver.showsText(list.getExpandableListAdapter().getGroupView(0, false, null, list), "数字歌"));
        assertEquals(true, AppDriver.showsText(list.getExpandableListAdapter().getGroupView(0, false, null, list), "计划时间:" + java.time.LocalDate.now().plusDays(1)));   // 开课日（建班当天）起第 2 天
        Screens.save(alive, "course-alive");
        option(alive, 0, 3); // 定位进度
        AppDriver.idleUntil(() -> ScheduleApi.progress("8854", gradeId) == second, 10000);
    }

    /** 课程页 › 班级详情：简介里“上课时间管理”打开该班的上课时间；“退出班级”退出该班 */
    @Test
    public void classDetailOpensItsSchedule() throws Exception {
        String mobile = TodoTest.accountWithStudent(8855);
        int gradeId = ScheduleApi.joinGrade("8855", "周末英语班");
        ScheduleApi.addCourse("8855", gradeId, "字母歌", 300, 1);
        Activity detail = gradeDetail(mobile, 1, "周末英语班");
        Screens.save(detail, "grade-detail");
        assertEquals(java.time.LocalDate.now().toString(), ((android.widget.TextView) detail.findViewById(R.id.tvJoinClassDate)).getText().toString());   // 今天加入
        android.view.View date = detail.findViewById(R.id.tvJoinClassDate), word = AppDriver.withText((android.view.View) date.getParent(), "加入日期：");
        assertEquals(true, word != null && word.isShown() && word.getRight() <= date.getLeft() && word.getTop() + word.getBaseline() == date.getTop() + date.getBaseline());   // 日期前写明加入日期，同一行
        AppDriver.tap(detail.findViewById(R.id.cvModifyCourseScheduleNav));
        AppDriver.waitForStarted(detail, "com.zenritec.function.alive.viewcontroller.CustomClassScheduleActivity");
        AppDriver.tap(detail.findViewById(R.id.tvQuitNav));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn1));   // 退出班级后将不再展示该班的课堂记录：确定
        AppDriver.idleUntil(detail::isFinishing, 10000);
    }

    /** 从登录起：今日任务 › 课程；等到列出 count 门课，返回课程页 */
    public static Activity aliveScreen(String mobile, int count) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        TodoTest.todoTab(main).findViewById(R.id.rank).performClick();
        Activity alive = AppDriver.open(AppDriver.waitForStarted(main, CourseAliveActivity.class.getName()));
        AppDriver.idleUntil(() -> courses(alive) != null && courses(alive).getExpandableListAdapter() != null
                && courses(alive).getExpandableListAdapter().getGroupCount() == count, 20000);
        return alive;
    }

    /** 从登录起：今日任务 › 课程（列出 count 门课）› 班级详情；等到简介显示班名 grade，返回班级详情 */
    public static Activity gradeDetail(String mobile, int count, String grade) throws Exception {
        Activity alive = aliveScreen(mobile, count);
        AppDriver.tap(alive.findViewById(R.id.cvClassDetailNav));
        Activity detail = AppDriver.open(AppDriver.waitForStarted(alive, "com.zenritec.function.alive.viewcontroller.GradeDetailActivity"));
        AppDriver.idleUntil(() -> AppDriver.showsText(detail.findViewById(R.id.vcontainer), grade), 10000);
        return detail;
    }

    /** 点第 group 门课的操作，选第 position 项 */
    public static void option(Activity alive, int group, int position) {
        ExpandableListView list = courses(alive);
        list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.realGroupClickNav).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView();
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    private static ExpandableListView courses(Activity alive) {
        return alive.findViewById(R.id.lvCourses);
    }
}
