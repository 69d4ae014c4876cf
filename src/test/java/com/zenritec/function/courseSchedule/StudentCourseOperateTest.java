package com.zenritec.function.courseSchedule;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学生课程计划：看自己的排名；对一节课的操作（查看学习记录、课程评价、进入课堂） */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentCourseOperateTest {
    private static final String REMARK = "com.zenritec.chatui.courseGenerator.presentation.view.activity.StudentCourseRemarkActivity";

    /** 点排名区：记下已看过排名，打开该学习类别里本学生的排名页 */
    @Test
    public void rankingIsMarkedReadAndItsPageOpens() throws Exception {
        int gradeId = ScheduleApi.joinGrade("86", "周末英语班", "字母歌");
        ScheduleApi.score("86", gradeId, 95);
        ScheduleApi.score("8601", gradeId, 90);
        Activity schedule = schedule("86");
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(schedule.getWindow().getDecorView(), "你击败了50%的人"), 20000);
        View ranking = find(schedule.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
                && ((android.widget.TextView) v).getText().toString().contains("你击败了"));
        while (!ranking.hasOnClickListeners()) ranking = (View) ranking.getParent();
        ranking.performClick();
        Activity content = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.chatui.discover.courseOnLine.courseSchedule.RankingContentActivity"));
        assertTrue(ScheduleApi.rankingRead("86", gradeId));
        android.webkit.WebView web = (android.webkit.WebView) find(content.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView);
        AppDriver.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().endsWith("wechat/api/getRanking?categoryId=" + gradeId + "&studentId=86"));
    }

    /** 展开小班课点一节课：课的操作页给出推送方式，打开学习记录、课程评价、课堂备注；“进入课堂”把学习进度定到这节课 */
    @Test
    public void courseOpensItsLogAndCommentAndIsEntered() throws Exception {
        int gradeId = ScheduleApi.joinGrade("87", "周末英语班");
        int courseId = ScheduleApi.scheduleClassroom(gradeId, "字母歌", 1);
        Activity schedule = schedule("87");
        RecyclerView grades = schedule.findViewById(R.id.lv_schedules);
        // 等课程表列表本身列出这个班（列表每次重新加载都先清空），基础课程页载完后点到直播课程
        AppDriver.idleUntil(() -> row(grades, 0) != null && StudentCourseScheduleTest.hasText(grades, "周末英语班")
                && schedule.findViewById(R.id.rv_courses).isShown(), 20000);
        AppDriver.tap(schedule.findViewById(R.id.tv_tab_alive));
        if (row(grades, 1) == null) row(grades, 0).performClick(); // 展开（当前在学的班已展开）
        AppDriver.idleUntil(() -> grades.getAdapter().getItemCount() == 2, 10000);
        Screens.save(schedule, "course-tree");
        View course = AppDriver.shownRow(grades, "字母歌");   // 课的一行：点课的信息区打开这节课
        assertTrue(StudentCourseScheduleTest.hasText(course, "计划时间:今天"));   // 第 1 天即班级的开课日：建班当天
        AppDriver.tap(course.findViewById(R.id.ll_mainCourseInfo));
        Activity operate = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.chatui.discover.courseOnLine.courseSchedule.CourseOperateActivity"));
        Screens.save(operate, "course-operate");
        AppDriver.tap(operate.findViewById(R.id.start_course_online_id));   // 开始上课：选推送方式
        android.widget.PopupWindow pushWays = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pushWays.isShowing());
        Screens.save(pushWays, "course-push-ways");
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(pushWays, "取消"));
        assertTrue(!pushWays.isShowing());
        AppDriver.tap(operate.findViewById(R.id.start_learning_log_id));
        assertEquals(87, AppDriver.waitForStarted(operate, "com.zenritec.function.learningLog.viewcontroller.activity.LearningLogActivity")
                .getIntExtra("studentId", 0));
        AppDriver.tap(operate.findViewById(R.id.begin_write_course_comment_id));
        AppDriver.waitForStarted(operate, "com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseCommentListActivity");
        // 课堂备注：写下保存；再打开时显示存下的备注
        AppDriver.tap(operate.findViewById(R.id.begin_write_remark_id));
        Activity remark = AppDriver.open(AppDriver.waitForStarted(operate, REMARK));
        ((EditText) remark.findViewById(R.id.et_comment)).setText("会唱了");
        AppDriver.tap(remark.findViewById(R.id.labelAtRight));   // 保存
        AppDriver.idleUntil(remark::isFinishing, 10000);
        AppDriver.tap(operate.findViewById(R.id.begin_write_remark_id));
        assertEquals("会唱了", ((EditText) AppDriver.open(AppDriver.waitForStarted(operate, REMARK)).findViewById(R.id.et_comment)).getText().toString());
        AppDriver.tap(operate.findViewById(R.id.course_enter_classroom_id));
        AppDriver.idleUntil(() -> ScheduleApi.progress("87", gradeId) == courseId, 10000);
        AppDriver.tap(operate.findViewById(R.id.course_feature_option_id));   // 取消
    }

    /** 从登录起，打开学生 stuId 的课程计划（StudentCourseScheduleTest.schedule） */
    private static Activity schedule(String stuId) throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        return StudentCourseScheduleTest.schedule(main, Integer.parseInt(stuId), "小明");
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static View find(View v, java.util.function.Predicate<View> wanted) {
        if (wanted.test(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }
}
