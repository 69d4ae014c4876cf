package com.zenritec.function.teacherCourseManage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseCommentListActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import stubserver.GradeApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rating and comments of a course (jobs.md 2.4): the course's comments are listed, one's own rating and comment is added. */
@RunWith(StubServerRunner.class)
public class CourseCommentTest {
    @Test
    public void commentsAreListedAndAdded() throws Exception {
        GradeApi.addComment(8801, "Lucy", "很有趣", 40);
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // the course menu's "课程评价" (CourseOperateActivity) builds this intent
        ClassGradeConverter.OriginalCourse course = new ClassGradeConverter.OriginalCourse();
        course.roomid = 8801;
        course.roomname = "字母歌";
        Activity list = AppDriver.open(new Intent(main, CourseCommentListActivity.class)
                .putExtra("course", new ClassGradeConverter.Course(course)));
        ListView comments = list.findViewById(R.id.lv_courseComments);
        AppDriver.idleUntil(() -> comments.getAdapter().getCount() == 1, 10000);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("Lucy", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("很有趣", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("总体评分:40", ((TextView) row.findViewById(R.id.tv_rating)).getText().toString());

        list.findViewById(R.id.tv_addComment).performClick();
        Intent toEdit = AppDriver.waitForStarted(list,
                "com.zenritec.chatui.courseGenerator.presentation.view.activity.EditCourseCommentActivity");
        Activity edit = AppDriver.open(toEdit);
        edit.findViewById(R.id.labelAtRight).performClick();
        assertEquals(1, GradeApi.comments(8801).size());   // 空评论不提交
        ((EditText) edit.findViewById(R.id.et_comment)).setText("孩子很喜欢");
        edit.findViewById(R.id.labelAtRight).performClick();
        AppDriver.idleUntil(edit::isFinishing, 10000);
        assertEquals(Arrays.asList("很有趣", "孩子很喜欢"), GradeApi.comments(8801));
        shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("孩子很喜欢", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_comment)).getText().toString());
    }
}
