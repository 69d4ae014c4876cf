package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.me.studentManage.StudentProfileTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.QualityCourseApi;
import stubserver.StubServerRunner;
import stubserver.StudentApi;

import static org.junit.Assert.assertEquals;

/** The teacher's course management, each from the start: log in as a teacher, then the person's path. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherCourseManageTest {
    @Test
    public void hubListsTheTeachersGrades() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        GradeApi.addGrade(teacherId, "大班一班", "A1");
        GradeApi.addGrade(teacherId, "小班二班", "C2");
        Activity hub = ClassManageTest.hub(mobile);
        ListView classes = hub.findViewById(R.id.lv_classes);
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2, 10000);
        // sorted by the first letter of gradesType, descending
        android.view.View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("小班二班", ((TextView) row.findViewById(R.id.tv_className)).getText().toString());
    }

    @Test
    public void studentsAreListedAndAdded() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        StudentApi.addStudent(mobile, "Lily");
        Activity list = StudentProfileTest.studentList(mobile);
        ListView students = list.findViewById(R.id.lv_students);
        android.view.View row = students.getAdapter().getView(0, null, students);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tv_studentName)).getText().toString());
        // (its "推送记录" option: PushRecordsTest)
        Activity add = StudentProfileTest.addStudent(list, "申请新号");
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
        // 英语 › 自然拼读 › Phonics A：详情页显示这门课
        ListView list = courses.findViewById(R.id.lvCourses);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
        list.performItemClick(null, 0, 0);
        Activity detail = AppDriver.open(AppDriver.waitForStarted(courses, "com.zenritec.chatui.mall.CourseDetailActivity"));
        TextView name = detail.findViewById(R.id.tv_class_name);
        AppDriver.idleUntil(() -> "Phonics A".contentEquals(name.getText()), 20000);
    }
}
