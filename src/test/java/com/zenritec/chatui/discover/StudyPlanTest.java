package com.zenritec.chatui.discover;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.linkfandou.RobotScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 学习计划（jobs.md 2.9）：给机器人加日程时选“学习计划”作资源，列出该机器人的学习计划 */
@RunWith(StubServerRunner.class)
public class StudyPlanTest {
    @Test
    public void plansOfTheBoundRobotAreListedForTheSchedule() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7621, "小明", "epal-7621", "qy");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 7621).commit();
        // [我] › 我的课程 › 课程详情的“加入学习计划”（该课程有学习计划）› 加日程页的资源来源“学习计划”
        Activity add = RobotScheduleTest.scheduleForm(AppDriver.login(mobile, "pw1234"), "epal-7621", "英语启蒙");
        add.findViewById(R.id.ll_source).performClick();
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "学习计划"));
        Activity plans = AppDriver.open(AppDriver.waitForStarted(add, StudyPlanActivity.class.getName()));
        assertEquals(View.GONE, plans.findViewById(R.id.addPlan).getVisibility());
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000);
        assertEquals("英语启蒙", ((TextView) AppDriver.bound(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, plans.findViewById(R.id.lay_empty).getVisibility());
    }
}
