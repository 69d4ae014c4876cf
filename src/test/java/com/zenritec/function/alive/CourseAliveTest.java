package com.zenritec.function.alive;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.TodoTest;
import com.zenritec.function.courseSchedule.StudentCourseOperateTest;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;
import com.zenritec.function.joinClass.JoinClassTest;
import com.zenritec.function.teacherCourseManage.ClassManageTest;
import com.zenritec.function.teacherCourseSchedule.TeacherCourseScheduleTest;
import com.zenritec.function.alive.viewcontroller.CourseAliveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CourseLogApi;
import stubserver.LessonApi;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;
import stubserver.TeacherApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学生的课程（今日任务“课程”打开）：列出所加入小班课的课程，把学习进度定到一节课 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseAliveTest {
    @Test
    public void coursesOfTheClassAreListedAndProgressIsSet() throws Exception {
        String mobile = TodoTest.accountWithStudent(8854);
        int gradeId = ScheduleApi.joinGrade("8854", "周末英语班");
        int first = ScheduleApi.scheduleClassroom(gradeId, "字母歌", 1);
        int second = ScheduleApi.scheduleClassroom(gradeId, "数字歌", 2);
        CourseLogApi.learningRecord(gradeId, first, Integer.parseInt(ScheduleApi.field(gradeId, first, "classRoomId")), "字母歌", 8854, "小明", 76, "2-2");   // 字母歌学到了最后一步
        Activity alive = aliveScreen(mobile, 2);
        // 按上课天数倒序：第 2 天的数字歌在前
        ExpandableListView list = courses(alive);
        assertEquals(true, AppDriver.showsText(list.getExpandableListAdapter().getGroupView(0, false, null, list), "数字歌"));
        assertEquals(true, AppDriver.showsText(list.getExpandableListAdapter().getGroupView(0, false, null, list), "计划时间:" + java.time.LocalDate.now().plusDays(1)));   // 开课日（建班当天）起第 2 天
        Screens.save(alive, "course-alive");
        View done = AppDriver.shownRow(courses(alive), "字母歌"), todo = AppDriver.shownRow(courses(alive), "数字歌");   // 学完的标为已完成，没学的未开始
        assertTrue(done.findViewById(R.id.tv_label_complete).isShown() && ((TextView) done.findViewById(R.id.tv_learning_status)).getText().toString().startsWith("完成时间:"));
        assertTrue(!todo.findViewById(R.id.tv_label_complete).isShown() && !todo.findViewById(R.id.tv_learning_progress).isShown());
        option(alive, 0, 3); // 定位进度
        AppDriver.idleUntil(() -> ScheduleApi.progress("8854", gradeId) == second, 10000);
    }

    /** 课程页 › 班级详情：简介里“上课时间管理”打开该班的上课时间；“退出班级”退出该班 */
    @Test
    public void classDetailOpensItsSchedule() throws Exception {
        String mobile = TodoTest.accountWithStudent(8855);
        int gradeId = ScheduleApi.joinGrade("8855", "周末英语班");
        ScheduleApi.scheduleClassroom(gradeId, "字母歌", 1);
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

    /** 班级详情 › 上课时间管理：学生已在别处退出该班，服务器不收这次保存，页面报失败并留着 */
    @Test
    public void aScheduleSaveTheServerRefusesIsReportedAsFailed() throws Exception {
        String mobile = TodoTest.accountWithStudent(8860);
        int gradeId = ScheduleApi.joinGrade("8860", "周末英语班");
        ScheduleApi.scheduleClassroom(gradeId, "字母歌", 1);
        Activity detail = gradeDetail(mobile, 1, "周末英语班");
        AppDriver.tap(detail.findViewById(R.id.cvModifyCourseScheduleNav));
        Activity times = AppDriver.open(AppDriver.waitForStarted(detail, "com.zenritec.function.alive.viewcontroller.CustomClassScheduleActivity"));
        AppDriver.idleUntil(() -> times.findViewById(R.id.content).isShown(), 10000);
        AppDriver.get("/wechat/api/quitGradesByStudentId?studentId=8860&gradesId=" + gradeId);   // 家长在另一台手机上退出了该班
        AppDriver.tap(times.findViewById(R.id.tvSaveTimeSetting));
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertTrue(AppDriver.showsText(ShadowToast.getLatestToast().getView(), "服务器异常"));
        assertFalse(times.isFinishing());
    }

    /** 老师在新增班级上建周二书法班，在它的课程表 › 生成课程表里排两节课堂；学生用班级码加入后，课程页和直播课程树都列出这两节课 */
    @Test
    public void coursesTheTeacherSchedulesReachTheJoinedStudent() throws Exception {
        String teacher = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(teacher);
        LessonApi.addClass(teacherId, "毛笔握法", 0);
        LessonApi.addClass(teacherId, "横竖撇捺", 0);
        Activity hub = ClassManageTest.hub(teacher);
        View empty = hub.findViewById(R.id.tv_actionTitle);
        AppDriver.idleUntil(empty::isShown, 10000);
        int gradeId = ClassManageTest.addClass(hub, ((View) empty.getParent()).findViewById(R.id.iv_addClass), "周二书法班", "周二书法班：每周两次").id;
        ClassManageTest.firstRow(hub).findViewById(R.id.tvClassManageNav).performClick();
        ClassManageTest.pickOption("课程表");
        Activity schedule = AppDriver.open(AppDriver.waitForStarted(hub,
                "com.zenritec.function.teacherCourseSchedule.viewcontroller.activity.TeacherCourseScheduleActivity"));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.tv_generateCourseScheduleNav) != null, 10000);
        AppDriver.tap(schedule.findViewById(R.id.tv_generateCourseScheduleNav));
        AppDriver.idleUntil(() -> schedule.findViewById(R.id.rvLiveCourses) != null, 10000);
        RecyclerView options = schedule.findViewById(R.id.rvLiveCourses);
        AppDriver.idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2, 10000);
        for (int i = 0; i < 2; i++) {   // 勾上，时段改为“课堂”（第 1 天）
            View box = TeacherCourseScheduleTest.row(options, i).findViewById(R.id.checked_status);
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            AppDriver.tap(TeacherCourseScheduleTest.row(options, i).findViewById(R.id.iv_course_option_nav));
            ClassManageTest.pickOption("课堂");
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Screens.save(schedule, "teacher-generate-schedule");
        AppDriver.tap(schedule.findViewById(R.id.tvSave));
        AppDriver.idleUntil(() -> ScheduleApi.titles(gradeId).size() == 2, 10000);

        String mobile = TodoTest.accountWithStudent(8856);
        Activity main = AppDriver.login(mobile, "pw1234");
        JoinClassTest.joinByCode(main, gradeId);   // 扫班级码加入
        Activity tree = StudentCourseScheduleTest.schedule(main, 8856, "小明");
        RecyclerView grades = tree.findViewById(R.id.lv_schedules);
        AppDriver.idleUntil(() -> StudentCourseOperateTest.row(grades, 0) != null && StudentCourseScheduleTest.hasText(grades, "周二书法班")
                && tree.findViewById(R.id.rv_courses).isShown(), 20000);
        AppDriver.tap(tree.findViewById(R.id.tv_tab_alive));   // 直播课程树：班下列出它的课
        if (StudentCourseOperateTest.row(grades, 1) == null) AppDriver.tap(StudentCourseOperateTest.row(grades, 0));   // 展开
        AppDriver.idleUntil(() -> StudentCourseOperateTest.row(grades, 2) != null, 10000);
        Screens.save(tree, "course-tree-scheduled");
        assertTrue(AppDriver.shownRow(grades, "毛笔握法") != null && AppDriver.shownRow(grades, "横竖撇捺") != null);
        Activity alive = aliveScreen(mobile, 2);
        Screens.save(alive, "course-alive-scheduled");
        ExpandableListView list = courses(alive);
        String shown = StudentCourseScheduleTest.texts(list.getExpandableListAdapter().getGroupView(0, false, null, list))
                + StudentCourseScheduleTest.texts(list.getExpandableListAdapter().getGroupView(1, false, null, list));
        assertTrue(shown, shown.contains("毛笔握法") && shown.contains("横竖撇捺") && shown.contains("计划时间:今天"));   // 开课日（建班当天）起第 1 天
        AppDriver.tap(alive.findViewById(R.id.cvClassDetailNav));   // 班级详情：老师写的简介和老师
        Activity detail = AppDriver.open(AppDriver.waitForStarted(alive, "com.zenritec.function.alive.viewcontroller.GradeDetailActivity"));
        AppDriver.idleUntil(() -> AppDriver.showsText(detail.findViewById(R.id.vcontainer), "周二书法班"), 10000);
        Screens.save(detail, "grade-detail-blurb");
        assertEquals("周二书法班：每周两次", ((TextView) detail.findViewById(R.id.tvClassDescription)).getText().toString());
        assertEquals(TeacherApi.field(teacher, "name"), ((TextView) detail.findViewById(R.id.tvTeacherName)).getText().toString());

        Activity profile = ClassManageTest.classOption(teacher, "班级详情", "com.zenritec.chatui.courseGenerator.presentation.view.activity.ClassProfileActivity");
        ((TextView) profile.findViewById(R.id.et_className)).setText("周二书画班");   // 老师改班名
        AppDriver.tap(profile.findViewById(R.id.tv_submit));
        AppDriver.idleUntil(profile::isFinishing, 10000);
        ScheduleApi.joinGrade("8856", "周末英语班");
        Activity again = aliveScreen(mobile, 2);
        AppDriver.tap(again.findViewById(R.id.tvClassListNav));   // 班级列表：一班一行，现在的班名在简介之上
        Activity classes = AppDriver.open(AppDriver.waitForStarted(again, "com.zenritec.function.alive.viewcontroller.ClassListActivity"));
        RecyclerView rows = classes.findViewById(R.id.rvClassList);
        AppDriver.idleUntil(() -> AppDriver.shownRow(rows, "周二书画班") != null && AppDriver.shownRow(rows, "周末英语班") != null, 10000);
        Screens.save(classes, "class-list-renamed");
        View row = AppDriver.shownRow(rows, "周二书画班"), name = AppDriver.withText(row, "周二书画班"), blurb = AppDriver.withText(row, "周二书法班：每周两次");
        assertTrue(blurb != null && blurb.isShown() && name.getParent() == blurb.getParent() && name.getBottom() <= blurb.getTop()
                && row.getHeight() < rows.getHeight() / 3);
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
