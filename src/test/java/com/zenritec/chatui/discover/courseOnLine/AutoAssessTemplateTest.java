package com.zenritec.chatui.discover.courseOnLine;

import android.app.Activity;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.teacherCourseManage.ClassManageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.CourseLogApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** 自动评价模板：从备课的班级列表进入，按分数档列出模板，删掉一条 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoAssessTemplateTest {
    @Test
    public void templatesOfALevelAreListedAndOneIsDeleted() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末英语班", "A1");
        CourseLogApi.template(teacherId, gradeId, 3, "再接再厉", "http://media.example/t1.mp3");
        CourseLogApi.template(teacherId, gradeId, 3, "有进步", "http://media.example/t2.mp3");
        CourseLogApi.template(teacherId, gradeId, 1, "非常棒", "http://media.example/t3.mp3");
        Activity levels = ClassManageTest.classOption(mobile, "自动评价模板",
                "com.zenritec.chatui.discover.courseOnLine.ChoiceGradeActivity");
        Screens.save(levels, "auto-assess-levels");
        AppDriver.tap(levels.findViewById(R.id.rl_good)); // 41~60分
        Activity templates = AppDriver.open(AppDriver.waitForStarted(levels,
                "com.zenritec.chatui.discover.courseOnLine.AutoAssessTemplateActivity"));
        ListView list = templates.findViewById(R.id.listView);
        // 列表头一行是说明，其后是该分档的两条模板
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        Screens.save(templates, "auto-assess-templates");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick(); // 确定删除
        AppDriver.idleUntil(() -> CourseLogApi.templates(teacherId, gradeId).size() == 2, 10000);
        assertEquals(Arrays.asList("有进步", "非常棒"), CourseLogApi.templates(teacherId, gradeId));
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
    }

    @Test
    public void deletingTheLastTemplateWhilePlayingLetsAnotherOnePlay() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int teacherId = LessonApi.makeTeacher(mobile);
        int gradeId = GradeApi.addGrade(teacherId, "周末数学班", "A2");
        for (String mp3 : new String[]{"http://media.example/t4.mp3", "http://media.example/t5.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        CourseLogApi.template(teacherId, gradeId, 3, "再接再厉", "http://media.example/t4.mp3");
        CourseLogApi.template(teacherId, gradeId, 3, "有进步", "http://media.example/t5.mp3");
        Activity levels = ClassManageTest.classOption(mobile, "自动评价模板",
                "com.zenritec.chatui.discover.courseOnLine.ChoiceGradeActivity");
        AppDriver.tap(levels.findViewById(R.id.rl_good));
        Activity templates = AppDriver.open(AppDriver.waitForStarted(levels,
                "com.zenritec.chatui.discover.courseOnLine.AutoAssessTemplateActivity"));
        ListView list = templates.findViewById(R.id.listView);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        // 播放最后一条“有进步”，播放中把它删掉，再点“再接再厉”的播放
        list.getAdapter().getView(2, null, list).findViewById(R.id.playStatu).performClick();
        AppDriver.idleUntil(() -> ReflectionHelpers.<Boolean>getField(templates, "isPlaying"), 10000);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra).performClick();
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
        list.getAdapter().getView(1, null, list).findViewById(R.id.playStatu).performClick();
        AppDriver.idleUntil(() -> ReflectionHelpers.<Boolean>getField(templates, "isPlaying"), 10000);
        assertEquals(Arrays.asList("再接再厉"), CourseLogApi.templates(teacherId, gradeId));
    }
}
