package com.zenritec.chatui.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.linkfandou.RobotBindTest;
import com.zenritec.chatui.linkfandou.RobotScheduleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.DeviceApi;
import stubserver.RobotApi;
import stubserver.StubServerRunner;
import stubserver.StudyPlanApi;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学习计划：给机器人加日程时选“学习计划”作资源，列出该机器人的学习计划，点一个带回日程 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyPlanTest {
    @Test
    public void plansOfTheBoundRobotAreListedForTheSchedule() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7621, "小明", "epal-7621", "qy");
        DeviceApi.addStudentWithRobot(mobile, 7622, "小红", "epal-7622", "qy");
        int first = StudyPlanApi.addPlan("epal-7622", "数学启蒙"), second = StudyPlanApi.addPlan("epal-7622", "数学进阶");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 7621).commit();
        // [我] › 我的课程 › 课程详情的“加入学习计划”（该课程有学习计划）› 加日程页的资源来源“学习计划”
        Activity add = RobotScheduleTest.scheduleForm(AppDriver.login(mobile, "pw1234"), "epal-7621", "英语启蒙");
        add.findViewById(R.id.ll_source).performClick();
        AppDriver.tap(RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "学习计划"));
        Intent pick = AppDriver.waitForStarted(add, StudyPlanActivity.class.getName());
        Activity plans = AppDriver.open(pick);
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
        View chosen = RobotBindTest.optionRow(robots, "小明");
        assertTrue(chosen.getHeight() >= 48 * chosen.getResources().getDisplayMetrics().density);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(AppDriver.withText(chosen, "小明").getCurrentTextColor(), android.graphics.Color.WHITE) >= 4.5);
        AppDriver.tap(RobotBindTest.optionRow(robots, "小红"));
        AppDriver.idleUntil(() -> "数学启蒙".contentEquals(((TextView) AppDriver.bound(list, 0).findViewById(R.id.title)).getText()), 10000);
        assertEquals("小红的学习计划", ((TextView) plans.findViewById(R.id.tv_studyplan)).getText().toString());
        Screens.save(plans, "studyplan-second-robot");
        // 点第二个计划：带回加日程页的资源来源，保存后服务器的日程用这个计划（comeFrom 2：lesson:计划 id）
        AppDriver.tap(AppDriver.shownRow(list, "数学进阶"));
        shadowOf(add).receiveResult(pick, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals(true, plans.isFinishing());
        assertEquals("数学进阶", ((TextView) add.findViewById(R.id.tv_source)).getText().toString());
        RobotScheduleTest.eventAndTime(add, "学数学");
        Screens.save(add, "schedule-form-plan");
        AppDriver.tap(add.findViewById(R.id.tv_add));
        AppDriver.idleUntil(() -> RobotApi.scheduleContents("epal-7622").equals(Collections.singletonList("lesson:" + second)), 10000);
        // 日程详情页的资源来源 › 学习计划：日程用着的“数学进阶”选中；换成“数学启蒙”，完成
        Activity detail = RobotScheduleTest.detailOf(add, "学数学");
        AppDriver.tap(detail.findViewById(R.id.RL_source));
        AppDriver.tap(RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "学习计划"));
        Intent pick2 = AppDriver.waitForStarted(detail, StudyPlanActivity.class.getName());
        Activity plans2 = AppDriver.open(pick2);
        RecyclerView list2 = plans2.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> AppDriver.shownRow(list2, "数学启蒙") != null && AppDriver.shownRow(list2, "数学进阶") != null, 10000);
        assertEquals(true, AppDriver.shownRow(list2, "数学进阶").isSelected() && !AppDriver.shownRow(list2, "数学启蒙").isSelected());
        Screens.save(plans2, "studyplan-for-schedule");
        AppDriver.tap(AppDriver.shownRow(list2, "数学启蒙"));
        shadowOf(detail).receiveResult(pick2, shadowOf(plans2).getResultCode(), shadowOf(plans2).getResultIntent());
        assertEquals("数学启蒙", ((TextView) detail.findViewById(R.id.text_type2)).getText().toString());
        Screens.save(detail, "schedule-detail-plan");
        AppDriver.tap(detail.findViewById(R.id.ll_del)); // 完成
        AppDriver.waitForStarted(detail, "com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity");
        assertEquals(Collections.singletonList("lesson:" + first), RobotApi.scheduleContents("epal-7622"));
    }
}
