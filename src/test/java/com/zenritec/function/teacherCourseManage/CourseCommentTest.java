package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseCommentListActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.function.courseSchedule.StudentCourseScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubserver.GradeApi;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rating and comments of a course, from a student's course menu: the course's comments are listed, one's own rating and comment is added. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseCommentTest {
    @Test
    public void commentsAreListedAndAdded() throws Exception {
        Activity operate = courseOperate("8802");
        AppDriver.tap(operate.findViewById(R.id.begin_write_course_comment_id));   // 课程评价
        Intent toList = AppDriver.waitForStarted(operate, CourseCommentListActivity.class.getName());
        int roomId = ((ClassGradeConverter.Course) toList.getSerializableExtra("course")).course.roomid;
        GradeApi.addComment(roomId, "Lucy", "很有趣", 40);
        Activity list = AppDriver.open(toList);
        ListView comments = list.findViewById(R.id.lv_courseComments);
        AppDriver.idleUntil(() -> comments.getAdapter().getCount() == 1, 10000);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("Lucy", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("很有趣", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("总体评分:40", ((TextView) row.findViewById(R.id.tv_rating)).getText().toString());

        Screens.save(list, "course-comments");
        AppDriver.tap(list.findViewById(R.id.tv_addComment));   // 评论
        Intent toEdit = AppDriver.waitForStarted(list,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.EditCourseCommentActivity");
        Activity edit = AppDriver.open(toEdit);
        AppDriver.tap(edit.findViewById(R.id.labelAtRight));   // 保存
        assertEquals(1, GradeApi.comments(roomId).size());   // 空评论不提交
        ((EditText) edit.findViewById(R.id.et_comment)).setText("孩子很喜欢");
        Screens.save(edit, "course-comment-edit");
        AppDriver.tap(edit.findViewById(R.id.labelAtRight));
        AppDriver.idleUntil(edit::isFinishing, 10000);
        assertEquals(Arrays.asList("很有趣", "孩子很喜欢"), GradeApi.comments(roomId));
        shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("孩子很喜欢", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_comment)).getText().toString());
    }

    /** 从登录起：学生的课程计划（StudentCourseScheduleTest.schedule），展开唯一的班，点其中的课，返回课的操作页 */
    public static Activity courseOperate(String stuId) throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int gradeId = ScheduleApi.joinGrade(stuId, "周末英语班");
        ScheduleApi.scheduleClassroom(gradeId, "字母歌", 1);
        Activity schedule = StudentCourseScheduleTest.schedule(main, Integer.parseInt(stuId), "小明");
        RecyclerView grades = schedule.findViewById(R.id.lv_schedules);
        AppDriver.idleUntil(() -> grades.getAdapter() != null && grades.getAdapter().getItemCount() > 0, 20000);
        if (grades.getAdapter().getItemCount() == 1) AppDriver.bound(grades, 0).performClick();   // 展开（当前在学的班已展开）
        AppDriver.idleUntil(() -> grades.getAdapter().getItemCount() == 2, 10000);
        AppDriver.bound(grades, 1).findViewById(R.id.ll_mainCourseInfo).performClick();
        return AppDriver.open(AppDriver.waitForStarted(schedule,
                "com.zenritec.chatui.discover.courseOnLine.courseSchedule.CourseOperateActivity"));
    }
}
