package com.zenritec.chatui.discover;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.linkfandou.RobotScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;
import stubserver.StudyPlanApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学习计划（jobs.md 2.9）：给机器人加日程时选“学习计划”作资源，列出该机器人的学习计划 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyPlanTest {
    @Test
    public void plansOfTheBoundRobotAreListedForTheSchedule() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7621, "小明", "epal-7621", "qy");
        DeviceApi.addStudentWithRobot(mobile, 7622, "小红", "epal-7622", "qy");
        StudyPlanApi.addPlan("epal-7622", "数学启蒙");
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
        // 点标题“小明的学习计划”，在弹出的机器人里选小红：标题和计划换成小红的
        AppDriver.tap(plans.findViewById(R.id.rl_switchBindedAccount));
        PopupWindow robots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(robots, "studyplan-robots");
        // 每行手指点得中（至少 48dp 高），选中的小明在白底上读得清（对比度至少 4.5:1）
        View chosen = com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(robots, "小明");
        assertTrue(chosen.getHeight() >= 48 * chosen.getResources().getDisplayMetrics().density);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(AppDriver.withText(chosen, "小明").getCurrentTextColor(), android.graphics.Color.WHITE) >= 4.5);
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(robots, "小红"));
        AppDriver.idleUntil(() -> "数学启蒙".contentEquals(((TextView) AppDriver.bound(list, 0).findViewById(R.id.title)).getText()), 10000);
        assertEquals("小红的学习计划", ((TextView) plans.findViewById(R.id.tv_studyplan)).getText().toString());
        Screens.save(plans, "studyplan-second-robot");
    }
}
