package com.zenritec.function.courseSchedule;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.TodoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学生课程计划：排名，对一个小班课的操作：设为语音启动上课（标记重要），查看小班课详情 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentGradeOptionsTest {
    @Test
    public void gradeIsMarkedImportantAndItsDetailOpens() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int gradeId = ScheduleApi.joinGrade("78", "周末英语班", "字母歌");
        // 同一学习类别里 4 个学生，本学生积分第 2
        ScheduleApi.score("78", gradeId, 90);
        ScheduleApi.score("7801", gradeId, 95);
        ScheduleApi.score("7802", gradeId, 70);
        ScheduleApi.score("7803", gradeId, 50);
        Activity schedule = StudentCourseScheduleTest.schedule(main, 78, "小红");
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(schedule.getWindow().getDecorView(), "周末英语班"), 20000);
        AppDriver.idleUntil(() -> StudentCourseScheduleTest.hasText(schedule.getWindow().getDecorView(), "你击败了50%的人"), 10000);
        RecyclerView grades = schedule.findViewById(R.id.lv_schedules);
        AppDriver.tap(schedule.findViewById(R.id.tv_tab_alive));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.save(schedule, "stu_course_schedule_live");
        // 排名在课程表自己的排名栏里，课程列表在它下面露出来
        View ranking = AppDriver.withText(schedule.getWindow().getDecorView(), "你击败了50%的人");
        int[] rankingAt = new int[2], gradesAt = new int[2];
        ranking.getLocationOnScreen(rankingAt);
        grades.getLocationOnScreen(gradesAt);
        assertTrue(ranking.isShown() && grades.isShown() && grades.getHeight() > 0
                && rankingAt[1] + ranking.getHeight() <= gradesAt[1]);

        AppDriver.tap(row(grades).findViewById(R.id.tv_class_management_nav));
        pick(1); // 设置为语音启动上课
        AppDriver.idleUntil(() -> ScheduleApi.relaType("78", gradeId) == 1, 10000);
        // 列表重新取回后显示该班的语音启动标记
        AppDriver.idleUntil(() -> row(grades) != null && row(grades).findViewById(R.id.tv_launchMode).getVisibility() == View.VISIBLE, 10000);

        AppDriver.tap(row(grades).findViewById(R.id.tv_class_management_nav));
        pick(0); // 查看详情
        Activity detail = AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.chatui.discover.courseOnLine.virtualClass.VirtualClassDetailActivity"));
        AppDriver.idleUntil(() -> AppDriver.showsText(detail.getWindow().getDecorView(), "周末英语班"), 10000);
        View content = (View) detail.findViewById(R.id.rv_courses).getParent();   // 课程树取回后，内容页盖过加载页
        AppDriver.idleUntil(() -> ((android.view.ViewGroup) content.getParent()).indexOfChild(content)
                == ((android.view.ViewGroup) content.getParent()).getChildCount() - 1, 10000);
        Screens.save(detail, "virtual-class-detail");
    }

    @Test
    public void detailOfAGradeTheServerDoesNotKnowSaysSo() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity detail = AppDriver.open(new android.content.Intent(main, com.zenritec.chatui.discover.courseOnLine.virtualClass.VirtualClassDetailActivity.class)
                .putExtra("stuId", "7311").putExtra("stuName", "小明").putExtra("classGradeId", "987654").putExtra("classGradeType", 1));
        AppDriver.idleUntil(() -> AppDriver.showsText(detail.getWindow().getDecorView(), "没找到相关信息"), 10000);
        Screens.save(detail, "virtual-class-detail-unknown");
    }

    private static View row(RecyclerView list) {
        TodoTest.layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.lv_data);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppDriver.tap(options.getChildAt(position - options.getFirstVisiblePosition()));
    }
}
