package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.courseSchedule.vo.ClassSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import stubserver.ScheduleApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 今日任务的“课程表”：本周课表里有学生小班课的课时，点开课时在班级画廊里选班去改它的上课时间 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodoCourseScheduleTest {
    @Test
    public void weekScheduleShowsTheClassAndItsGalleryOpensTheTimeEditor() throws Exception {
        String mobile = TodoTest.accountWithStudent(671);
        int gradeId = ScheduleApi.joinGrade("671", "周末英语班", "字母歌");
        Activity main = AppDriver.login(mobile, "pw1234");
        TodoTest.todoTab(main).findViewById(R.id.schedule).performClick();
        Activity schedule = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.courseSchedule.CourseScheduleActivity"));
        RecyclerView cells = schedule.findViewById(R.id.rvCourseSchedule);
        AppDriver.idleUntil(() -> cells.getAdapter() != null && classSet(cells) >= 0, 10000);
        View cell = AppDriver.bound(cells, classSet(cells));
        String name = ((android.widget.TextView) cell.findViewById(R.id.tvClassSet)).getText().toString();
        assertTrue(name, name.startsWith("周末英语班"));
        Screens.save(schedule, "course-schedule-week");
        AppDriver.tap(cells.findViewHolderForAdapterPosition(classSet(cells)).itemView);

        ShadowActivity.IntentForResult asked = shadowOf(schedule).getNextStartedActivityForResult();
        Activity gallery = AppDriver.open(asked.intent);
        RecyclerView classes = gallery.findViewById(R.id.rvClasses);
        AppDriver.idleUntil(() -> classes.findViewHolderForAdapterPosition(0) != null, 10000);
        View card = classes.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppDriver.showsText(card, "周末英语班"));
        Screens.save(gallery, "course-schedule-classes");
        AppDriver.tap(card.findViewById(R.id.tvEditTime));
        shadowOf(schedule).receiveResult(asked.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Intent edit = AppDriver.waitForStarted(schedule, "com.zenritec.function.alive.viewcontroller.CustomClassScheduleActivity");
        assertEquals(gradeId, edit.getIntExtra("gradeId", 0));
        assertEquals("周末英语班", edit.getStringExtra("gradeName"));

        // 上课时间页：载入后保存，回到课程表
        Activity times = AppDriver.open(edit);
        AppDriver.idleUntil(() -> times.findViewById(R.id.content).isShown(), 10000);
        Screens.save(times, "course-schedule-times");
        RecyclerView days = times.findViewById(R.id.rv_contents);
        android.widget.PopupWindow before = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.tap(days.getChildAt(0).findViewById(R.id.m_time_container));   // 已勾选的一天：改时间的选择窗
        android.widget.PopupWindow picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker != before && picker.isShowing());
        picker.dismiss();
        AppDriver.tap(times.findViewById(R.id.tvSaveTimeSetting));
        AppDriver.idleUntil(times::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(times).getResultCode());
    }

    /** 课表里第一个有课的格子的位置，没有为 -1 */
    private static int classSet(RecyclerView cells) {
        List<?> items = ((MultiTypeAdapter) cells.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ClassSet && ((ClassSet) items.get(i)).getClasses() != null
                    && !((ClassSet) items.get(i)).getClasses().isEmpty()) return i;
        }
        return -1;
    }
}
