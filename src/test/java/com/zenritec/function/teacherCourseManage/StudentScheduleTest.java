package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CourseLogApi;
import stubserver.DeviceApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study days of a grade's students: hub › 班级 › 查看学生, one student's 上课时间, or 上课时间管理 for the picked students. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentScheduleTest {
    private static final String PERSONAL = "com.zenritec.function.student.viewController.PersonalCourseScheduleFragment";

    @Test
    public void studentsStudyDaysAreShownAndSaved() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = gradeWithStudents(mobile, "大班一班", 7611, "小明");
        Activity students = students(mobile);
        RecyclerView list = students.findViewById(R.id.rvContent);
        AppDriver.idleUntil(() -> list.getChildCount() == 1, 10000);
        AppDriver.tap(list.getChildAt(0));
        AppDriver.tap(option(1));   // 上课时间

        RecyclerView[] days = new RecyclerView[1];
        AppDriver.idleUntil(() -> (days[0] = list(students, PERSONAL)) != null && days[0].getAdapter().getItemCount() == 8, 10000);
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            View day = AppDriver.bound(days[0], i);
            if (((CheckBox) day.findViewById(R.id.checkbox)).isChecked()) ticked.append(((TextView) day.findViewById(R.id.weekday)).getText());
        }
        assertEquals("周一周二周三周四周五", ticked.toString());   // the default study week
        View saturday = AppDriver.bound(days[0], 5);   // 周一在前：第 6 行是周六
        assertEquals("07:00", ((TextView) saturday.findViewById(R.id.mTime)).getText().toString());
        check(saturday);
        Screens.save(students, "student_study_days");
        // 周六的直播时间：点开时间窗，去掉“不设直播”的勾，确定
        days[0].scrollToPosition(5);
        AppDriver.idleUntil(() -> days[0].findViewHolderForAdapterPosition(5) != null, 10000);
        View row = days[0].findViewHolderForAdapterPosition(5).itemView;
        AppDriver.tap(row.findViewById(R.id.liveTimeContainer));
        Screens.save(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "live_time_picker");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.tap(picker.findViewById(R.id.iv_live_check_status));
        AppDriver.tap(picker.findViewById(R.id.tv_confirm));
        AppDriver.idleUntil(() -> days[0].findViewHolderForAdapterPosition(5) != null && ((TextView) days[0]
                .findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.liveTime)).getText().toString().matches("\\d\\d:\\d\\d"), 10000);
        fragment(students, PERSONAL).requireView().findViewById(R.id.tvSave).performClick();
        AppDriver.idleUntil(() -> "0111111".equals(ScheduleApi.studyWeek("7611", gradeId)), 10000);
    }

    /** 老师改学生的上课时间时学生已退出该班：服务器不收这次保存，页面报失败并留着 */
    @Test
    public void studyDaysTheServerRefusesAreReportedAsFailed() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = gradeWithStudents(mobile, "大班四班", 7616, "小红");
        Activity students = students(mobile);
        RecyclerView list = students.findViewById(R.id.rvContent);
        AppDriver.idleUntil(() -> list.getChildCount() == 1, 10000);
        AppDriver.tap(list.getChildAt(0));
        AppDriver.tap(option(1));   // 上课时间
        RecyclerView[] days = new RecyclerView[1];
        AppDriver.idleUntil(() -> (days[0] = list(students, PERSONAL)) != null && days[0].getAdapter().getItemCount() == 8, 10000);
        AppDriver.get("/wechat/api/quitGradesByStudentId?studentId=7616&gradesId=" + gradeId);   // 家长这时让学生退出了该班
        check(AppDriver.bound(days[0], 5));   // 周六
        fragment(students, PERSONAL).requireView().findViewById(R.id.tvSave).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertTrue(AppDriver.showsText(ShadowToast.getLatestToast().getView(), "服务器异常"));
        assertTrue(fragment(students, PERSONAL).isAdded());
    }

    /** 上课时间管理：全选班里的学生，一起定下周一上课 */
    @Test
    public void studyDaysOfPickedStudentsAreSavedAtOnce() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = gradeWithStudents(mobile, "大班二班", 7612, "小亮", "小丽");
        Activity students = students(mobile);
        View manage = students.findViewById(R.id.tvLearningScheduleManage);
        AppDriver.idleUntil(() -> manage.getVisibility() == View.VISIBLE, 10000);
        AppDriver.tap(manage);
        AppDriver.idleUntil(() -> fragment(students, "StudentPickerForCourseScheduleManageFragment") != null, 10000);
        View picker = fragment(students, "StudentPickerForCourseScheduleManageFragment").requireView();
        Screens.save(students, "student_picker_for_study_days");
        AppDriver.tap(picker.findViewById(R.id.selectAllStatus));
        AppDriver.tap(picker.findViewById(R.id.tvRightNavAction));

        RecyclerView[] days = new RecyclerView[1];
        AppDriver.idleUntil(() -> (days[0] = list(students, "GradeScheduleManageFragment")) != null && days[0].getAdapter().getItemCount() == 8, 10000);
        Screens.save(students, "picked_students_study_days");
        // the study days lie over the picker: a finger where 下一步 stood no longer reaches it
        int pages = ((FragmentActivity) students).getSupportFragmentManager().getBackStackEntryCount();
        touchAt(students, picker.findViewById(R.id.tvRightNavAction));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(pages, ((FragmentActivity) students).getSupportFragmentManager().getBackStackEntryCount());
        check(AppDriver.bound(days[0], 0));   // 周一
        AppDriver.tap(fragment(students, "GradeScheduleManageFragment").requireView().findViewById(R.id.tvSave));
        AppDriver.idleUntil(() -> "0100000".equals(ScheduleApi.studyWeek("7612", gradeId))
                && "0100000".equals(ScheduleApi.studyWeek("7613", gradeId)), 10000);
    }

    /** 学习记录：学生在班里回复过课堂指令的课程（学习报告） */
    @Test
    public void studyReportListsTheCoursesTheStudentRepliedIn() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int gradeId = gradeWithStudents(mobile, "大班三班", 7614, "小军");
        int replied = ScheduleApi.scheduleCourse(gradeId, "字母歌", "2026-12-10 09:00:00", "2026-12-10 09:30:00");
        ScheduleApi.scheduleCourse(gradeId, "数字歌", "2026-12-11 09:00:00", "2026-12-11 09:30:00");
        int second = ScheduleApi.scheduleCourse(gradeId, "拼音歌", "2026-12-12 09:00:00", "2026-12-12 09:30:00");
        CourseLogApi.reply(7614, replied, "sn1", 1765000000000L);
        CourseLogApi.reply(7614, second, "sn2", 1765400000000L);
        Activity students = students(mobile);
        RecyclerView list = students.findViewById(R.id.rvContent);
        AppDriver.idleUntil(() -> list.getChildCount() == 1, 10000);
        AppDriver.tap(list.getChildAt(0));
        AppDriver.tap(option(2));   // 学习记录
        Activity report = AppDriver.open(AppDriver.waitForStarted(students,
                "com.zenritec.function.courseLog.viewController.activity.CourseListWithReliesActivity"));
        AppDriver.idleUntil(() -> {   // 回复过的两门课各是一行
            RecyclerView courses = AppDriver.find(report.getWindow().getDecorView(), RecyclerView.class);
            return courses != null && AppDriver.shownRow(courses, "字母歌") != null && AppDriver.shownRow(courses, "拼音歌") != null;
        }, 10000);
        Screens.save(report, "student-study-report");
        assertFalse(StudentCourseScheduleTest.texts(report.getWindow().getDecorView()).contains("数字歌"));
    }

    /** 老师 mobile 的班 gradeName，学生依次为 firstId、firstId+1… 名为 names（同一家长，各带机器人 oo-<id>）；返回班级 id */
    static int gradeWithStudents(String mobile, String gradeName, int firstId, String... names) {
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(mobile), gradeName, "A1");
        String parent = AppDriver.newAccount("pw1234");
        for (int i = 0; i < names.length; i++) {
            DeviceApi.addStudentWithRobot(parent, firstId + i, names[i], "oo-" + (firstId + i), "oo");
            GradeApi.addStudent(gradeId, firstId + i);
        }
        return gradeId;
    }

    /** 从登录起：备课 › 班级 › 唯一的班 › 查看学生 */
    private static Activity students(String mobile) throws Exception {
        return ClassManageTest.classOption(mobile, "查看学生", "com.zenritec.function.student.viewController.StudentInClassActivity");
    }

    /** 勾选一天（复选框只认抬手的触摸） */
    private static void check(View day) {
        long now = SystemClock.uptimeMillis();
        day.findViewById(R.id.checkbox).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A finger's tap on the window at the middle of v's place: whatever lies on top there takes it */
    private static void touchAt(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
    }

    private static Fragment fragment(Activity a, String name) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(name);
    }

    private static RecyclerView list(Activity a, String name) {
        Fragment f = fragment(a, name);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rvContent);
    }

    /** 底部选项单里屏上的第 position 行（列表每次布局都重做行，先让它布局完） */
    private static View option(int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContents)).getChildAt(position);
    }
}
