package com.zenritec.function.courseSchedule;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.viewHolders.MainCourseViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.viewHolders.SubCourseViewHolder;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.StuCourseSchedulesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ScheduleApi;
import stubserver.StubServerRunner;
import stubserver.StudentApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentCourseScheduleTest {
    /** 学生的课程计划：列出服务器上该学生已加入的小班课 */
    @Test
    public void scheduleListsTheStudentsJoinedGrades() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        StudentApi.addStudent(mobile, "小明");
        String stuId = StudentApi.field(mobile, "id").get(0);
        Activity main = AppDriver.login(mobile, "pw1234");
        ScheduleApi.joinGrade(stuId, "周末英语班", "字母歌", "数字歌");
        Activity schedule = schedule(main, Integer.parseInt(stuId), "小明");
        AppDriver.idleUntil(() -> hasText(schedule.getWindow().getDecorView(), "周末英语班"), 20000);
        Screens.save(schedule, "stu_course_schedule");
        assertEquals("小明", ((TextView) schedule.findViewById(com.zenritec.chatui.R.id.tv_stuName)).getText().toString());

        // 修改学生姓名：输入框填新名字，点它旁边的确定
        AppDriver.tap(schedule.findViewById(com.zenritec.chatui.R.id.btn_addJoinedCourse));
        android.widget.PopupWindow nameInput = shadowOf(schedule.getApplication()).getLatestPopupWindow();
        Screens.save(nameInput, "stu_course_schedule_name");
        assertEquals(false, nameInput.getContentView().findViewById(com.zenritec.chatui.R.id.ET_input_dialog_content).isShown());
        ((TextView) nameInput.getContentView().findViewById(com.zenritec.chatui.R.id.et_inputContent)).setText("王小明");
        AppDriver.tap(nameInput.getContentView().findViewById(com.zenritec.chatui.R.id.btn_confirm));
        AppDriver.idleUntil(() -> !nameInput.isShowing(), 10000);
        assertEquals("王小明", ((TextView) schedule.findViewById(com.zenritec.chatui.R.id.tv_stuName)).getText().toString());
        assertEquals(java.util.Arrays.asList("王小明"), StudentApi.names(mobile));
    }

    /** 课程计划里课和子课的一行：预计时长满一小时的带上小时 */
    @Test
    public void courseRowsShowTheHoursOfTheirLength() {
        ViewGroup list = new android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication());
        MainCourseModel course = new MainCourseModel();
        course.courseTotalTime = 3690;
        View courseRow = LayoutInflater.from(list.getContext()).inflate(R.layout.item_main_course, list, false);
        new MainCourseViewHolder(courseRow).bindData(course);
        assertEquals("计划时间:未知(预计时长:1时01分30秒)", ((TextView) courseRow.findViewById(R.id.tv_startTime)).getText().toString());
        SubCourseModel subCourse = new SubCourseModel();
        subCourse.courseTotalTime = 3690;
        View subRow = LayoutInflater.from(list.getContext()).inflate(R.layout.item_sub_course, list, false);
        new SubCourseViewHolder(subRow).bindData(subCourse);
        assertEquals("(预计时长:1时01分30秒)", ((TextView) subRow.findViewById(R.id.tv_startTime)).getText().toString());
    }

    /** 学生 stuId 的课程计划，用 SkipStrategy 建的 intent（学生 id、名字）打开 */
    public static Activity schedule(Activity main, int stuId, String studentName) throws Exception {
        // not reachable: only MainFragment.showPopIndentityPicker (MainFragment.java:1554) starts it, and nothing calls that
        return AppDriver.open(new Intent(main, StuCourseSchedulesListActivity.class)
                .putExtra("stuId", String.valueOf(stuId)).putExtra("studentName", studentName));
    }

    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
