package com.zenritec.preparelesson;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** 直播课的脚本：列出服务器上的脚本行，推送一行 */
@RunWith(StubServerRunner.class)
public class LiveScriptTest {
    @Test
    public void listsAndPushesLiveScriptRow() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        int classId = LessonApi.addClass(LessonApi.makeTeacher(mobile), "直播：认识钟表", 0);
        for (String s : new String[]{"开始上课", "看钟表"}) LessonApi.addScript(classId, 203, String.format(LessonScriptTest.SPEECH, s));
        AppDriver.login(mobile, "pw1234");
        // 排课列表（ScheduledCourseListFragment）取到直播群后打开直播脚本页所用的 intent
        Activity live = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), PrepareLessonsLiveMainActivity.class)
                .putExtra("classId", 1).putExtra("courseId", 1).putExtra("classroomId", classId)
                .putExtra("courseName", "直播：认识钟表").putExtra("groupId", "group1"));
        RecyclerView rv = live.findViewById(R.id.preparelesson_main_recycleview_rcv);
        AppDriver.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 20000);

        LessonScriptTest.row(rv, 1).findViewById(R.id.tv_push).performClick();
        AppDriver.idleUntil(() -> LessonApi.liveStatuses(classId).get(1) != -1, 20000);
        assertEquals(Arrays.asList(-1, 0), LessonApi.liveStatuses(classId));
    }
}
