package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseManageNavigationActivity;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view.PushRecordsActivity;
import com.zenritec.chatui.me.studentManage.profile.StudentProfileActivity;
import com.zenritec.chatui.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.PushApi;
import stubserver.QualityCourseApi;
import stubserver.StubServerRunner;
import stubserver.StudentApi;

import static org.junit.Assert.assertEquals;

/** The teacher's course management (jobs.md 2.4), each from the start: log in as a teacher, then the person's path. */
@RunWith(StubServerRunner.class)
public class TeacherCourseManageTest {
    @Test
    public void hubListsTheTeachersGrades() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        GradeApi.addGrade(teacherId, "大班一班", "A1");
        GradeApi.addGrade(teacherId, "小班二班", "C2");
        Activity main = AppDriver.login(mobile, "pw1234");
        // [Me] "备课" (MeFragment, fm_prepare_lessons) builds this intent
        Activity hub = AppDriver.open(new Intent(main, CourseManageNavigationActivity.class));
        hub.findViewById(R.id.tv_tabClass).performClick();
        ListView classes = hub.findViewById(R.id.lv_classes);
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2, 10000);
        // sorted by the first letter of gradesType, descending
        android.view.View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("小班二班", ((TextView) row.findViewById(R.id.tv_className)).getText().toString());
    }

    @Test
    public void teacherWithoutGradesGetsTheCreateClassPage() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(mobile);
        Activity main = AppDriver.login(mobile, "pw1234");
        Activity hub = AppDriver.open(new Intent(main, CourseManageNavigationActivity.class));
        hub.findViewById(R.id.tv_tabClass).performClick();
        android.view.View classes = ((androidx.fragment.app.FragmentActivity) hub).getSupportFragmentManager()
                .findFragmentByTag(com.zenritec.chatui.courseGenerator.presentation.view.fragment.ClassListFragment.TAG).getView();
        AppDriver.idleUntil(() -> classes.findViewById(R.id.tv_actionTitle) != null, 10000);
    }

    @Test
    public void studentsAreListedAndAdded() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        StudentApi.addStudent(mobile, "Lily");
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_mine).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_rank) != null, 5000);
        main.findViewById(R.id.me_rank).findViewById(R.id.item_view).performClick();
        Activity list = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.chatui.me.studentManage.studentList.StudentActivity"));
        ListView students = list.findViewById(R.id.lv_students);
        AppDriver.idleUntil(() -> students.getAdapter() != null && students.getAdapter().getCount() == 1, 10000);
        android.view.View row = students.getAdapter().getView(0, null, students);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tv_studentName)).getText().toString());
        // the list's "推送记录" option builds this intent for the student's device
        PushApi.addRecord(mobile, "E100", "Phonics song");
        Activity pushed = AppDriver.open(new Intent(list, PushRecordsActivity.class).putExtra("epal_id", "E100")
                .putExtra("userId", mobile));
        AppDriver.idleUntil(() -> listIn(pushed.findViewById(R.id.container)) != null
                && listIn(pushed.findViewById(R.id.container)).getCount() == 1, 10000);
        // the add option "1" of the list's picker builds this intent
        Activity add = AppDriver.open(new Intent(list, StudentProfileActivity.class).putExtra("add_student_option", 1)
                .putExtra("student", new UserModel.Student()));
        ((android.widget.EditText) add.findViewById(R.id.et_studentName)).setText("Tom");
        add.findViewById(R.id.right_btn).performClick();
        AppDriver.idleUntil(() -> StudentApi.names(mobile).size() == 2, 10000);
        assertEquals("Tom", StudentApi.names(mobile).get(1));
    }

    @Test
    public void qualityCoursesAreBrowsedByCategory() throws Exception {
        QualityCourseApi.addCourse("英语", "自然拼读", "Phonics A");
        QualityCourseApi.addCourse("数学", "口算", "Mental Maths");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.iv_reso_english) != null, 5000);
        main.findViewById(R.id.iv_reso_english).performClick();
        Activity courses = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.qualityCourse.activity.ExhibitedCourseActivity"));
        androidx.recyclerview.widget.RecyclerView categories = courses.findViewById(R.id.rvMainCategories);
        AppDriver.idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() >= 2, 10000);
    }

    private static ListView listIn(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = listIn(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
