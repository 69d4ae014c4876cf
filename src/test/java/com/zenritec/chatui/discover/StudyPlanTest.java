package com.zenritec.chatui.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;
import stubserver.StudyPlanApi;

import static org.junit.Assert.assertEquals;

/** 学习计划（jobs.md 2.9）：给机器人加日程时选“学习计划”作资源，列出该机器人的学习计划 */
@RunWith(StubServerRunner.class)
public class StudyPlanTest {
    @Test
    public void plansOfTheBoundRobotAreListedForTheSchedule() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7621, "小明", "epal-7621", "qy");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 7621).commit();
        StudyPlanApi.addPlan("epal-7621", "英语启蒙");
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7621".equals(QuasaraApplication.boundmachine), 10000);
        // 加日程页（AddScheduleActivity）资源来源“学习计划”构造的 intent
        Activity plans = AppDriver.open(new Intent(main, StudyPlanActivity.class).putExtra("isFromSchedule", true));
        assertEquals(View.GONE, plans.findViewById(R.id.addPlan).getVisibility());
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000);
        assertEquals("英语启蒙", ((TextView) AppDriver.bound(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, plans.findViewById(R.id.lay_empty).getVisibility());
    }
}
