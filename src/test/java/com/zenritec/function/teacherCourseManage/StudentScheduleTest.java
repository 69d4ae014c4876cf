package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DeviceApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** A student's personal schedule (jobs.md 2.4): hub › 班级 › 查看学生 › a student › 上课时间, check Saturday and save. */
@RunWith(StubServerRunner.class)
public class StudentScheduleTest {
    @Test
    public void studentsStudyDaysAreShownAndSaved() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), "大班一班", "A1");
        DeviceApi.addStudentWithRobot(AppDriver.newAccount("pw1234"), 7611, "小明", "oo-7611", "oo");
        GradeApi.addStudent(gradeId, 7611);
        Activity hub = ClassManageTest.hub(mobile);
        ClassManageTest.firstRow(hub).findViewById(R.id.tvClassManageNav).performClick();
        ClassManageTest.pickOption("查看学生");
        Activity students = AppDriver.open(AppDriver.waitForStarted(hub,
                "com.zenritec.function.student.viewController.StudentInClassActivity"));
        RecyclerView list = students.findViewById(R.id.rvContent);
        AppDriver.idleUntil(() -> list.getChildCount() == 1, 10000);
        list.getChildAt(0).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContents)).performItemClick(null, 1, 1);   // 上课时间

        RecyclerView[] days = new RecyclerView[1];
        AppDriver.idleUntil(() -> (days[0] = schedule(students)) != null && days[0].getAdapter().getItemCount() == 8, 10000);
        View saturday = AppDriver.bound(days[0], 5);   // 周一在前：第 6 行是周六
        assertEquals("07:00", ((TextView) saturday.findViewById(R.id.mTime)).getText().toString());
        long now = SystemClock.uptimeMillis();
        saturday.findViewById(R.id.checkbox).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        fragment(students).requireView().findViewById(R.id.tvSave).performClick();
        AppDriver.idleUntil(() -> "1111101".equals(ScheduleApi.studyWeek("7611", gradeId)), 10000);
    }

    private static Fragment fragment(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("com.zenritec.function.student.viewController.PersonalCourseScheduleFragment");
    }

    private static RecyclerView schedule(Activity a) {
        Fragment f = fragment(a);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rvContent);
    }
}
