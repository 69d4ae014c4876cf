package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's grade options: the grade's learning statistics, its students, a student's statistics and pushing a course to a student. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradeStudentsTest {
    private static final String STATICS = "com.zenritec.chatui.discover.courseOnLine.learningStatics.LearningStaticsActivity";

    @Test
    public void gradeStatisticsAndStudentsAreShown() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = StudentScheduleTest.gradeWithStudents(mobile, "大班一班", 7602, "小红", "小兰");
        ScheduleApi.scheduleCourse(gradeId, "字母歌", "2026-12-20 09:00:00", "2026-12-20 09:30:00");
        Activity hub = ClassManageTest.hub(mobile);

        ClassManageTest.firstRow(hub).findViewById(R.id.tvClassManageNav).performClick();
        ClassManageTest.pickOption("班级学习情况统计");
        Intent toStatics = AppDriver.waitForStarted(hub, STATICS);
        assertTrue(toStatics.getStringExtra("src").endsWith("wechat/h5/route/getLineChartPage?objectType=grade&id=" + gradeId));
        Activity statics = AppDriver.open(toStatics);
        assertEquals("学习统计", ((TextView) statics.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(toStatics.getStringExtra("src"), shadowOf((WebView) statics.findViewById(R.id.webView)).getLastLoadedUrl());
        AppDriver.tap(statics.findViewById(R.id.iv_back));
        assertTrue(statics.isFinishing());

        ClassManageTest.firstRow(hub).findViewById(R.id.tvClassManageNav).performClick();
        ClassManageTest.pickOption("查看学生");
        Activity students = AppDriver.open(AppDriver.waitForStarted(hub,
                "com.zenritec.function.student.viewController.StudentInClassActivity"));
        RecyclerView list = students.findViewById(R.id.rvContent);
        AppDriver.idleUntil(() -> list.getChildCount() == 2, 10000);   // 每个学生一行，都在屏上
        Screens.save(students, "grade-students");
        assertEquals("学生列表: 共2人", ((TextView) students.findViewById(R.id.tvStudentCount)).getText().toString());
        assertEquals("小红", ((TextView) list.getChildAt(0).findViewById(R.id.tvStudentName)).getText().toString());
        AppDriver.tap(list.getChildAt(0));
        Screens.save(ShadowDialog.getLatestDialog(), "grade-student-options");
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tap(list.getChildAt(0));
        AppDriver.tap(option(3));   // 学习情况统计
        assertTrue(AppDriver.waitForStarted(students, STATICS).getStringExtra("src").endsWith("objectType=std&id=7602"));

        // 推送课程：班级课程表里的课程，确认后发给学生的机器人
        AppDriver.tap(list.getChildAt(0));
        AppDriver.tap(option(0));
        AppDriver.idleUntil(() -> recyclerIn(students, "com.zenritec.function.student.viewController.CoursePickerToPushFragment") != null
                && recyclerIn(students, "com.zenritec.function.student.viewController.CoursePickerToPushFragment").getChildCount() == 1, 10000);
        View course = recyclerIn(students, "com.zenritec.function.student.viewController.CoursePickerToPushFragment").getChildAt(0);
        assertEquals("字母歌", ((TextView) course.findViewById(R.id.tvCourseName)).getText().toString());
        String[] plan = ((TextView) course.findViewById(R.id.tvScheduleDay)).getText().toString().substring(3).split("[- ]", -1);   // 计划:2026-12-19 周六
        assertEquals("周" + "一二三四五六日".charAt(java.time.LocalDate.of(Integer.parseInt(plan[0]), Integer.parseInt(plan[1]),
                Integer.parseInt(plan[2])).getDayOfWeek().getValue() - 1), plan[3]);
        course.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();   // 确定
        Intent send = AppDriver.waitForStarted(students, "com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity");
        assertEquals("oo-7602", send.getStringExtra("destination"));
        assertTrue(send.getStringExtra("command").contains("字母歌"));
    }

    private static RecyclerView recyclerIn(Activity a, String tag) {
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getView() == null ? null : first(f.getView());
    }

    private static RecyclerView first(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = first(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** 底部选项单里屏上的第 position 行（列表每次布局都重做行，先让它布局完） */
    private static View option(int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContents)).getChildAt(position);
    }
}
