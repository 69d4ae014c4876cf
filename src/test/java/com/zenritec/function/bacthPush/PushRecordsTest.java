package com.zenritec.function.bacthPush;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.StudyVedioTest;
import com.zenritec.function.teacherCourseManage.ClassManageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.DeviceApi;
import stubserver.PushApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push records: from [Me] › 学生管理 › a student, delete one and clear the rest; from the push list, the student is picked first. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushRecordsTest {
    @Test
    public void recordIsDeletedAndTheRestCleared() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7631, "小明", "epal-7631", "qy");
        PushApi.addRecord(mobile, "epal-7631", "字母歌");
        PushApi.addRecord(mobile, "epal-7631", "数字歌");
        Activity records = StudyVedioTest.studentOption(mobile, 2,   // 推送记录
                "com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view.PushRecordsActivity");
        ListView[] shown = new ListView[1];
        AppDriver.idleUntil(() -> (shown[0] = BatchPushTest.listIn(records.findViewById(R.id.container))) != null && shown[0].getCount() == 2, 10000);

        shown[0].getOnItemLongClickListener().onItemLongClick(shown[0], null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();   // 确定
        AppDriver.idleUntil(() -> PushApi.records(mobile, "epal-7631").size() == 1 && shown[0].getCount() == 1, 10000);
        assertEquals(Collections.singletonList("数字歌"), PushApi.records(mobile, "epal-7631"));

        records.findViewById(R.id.labelAtRight).performClick();   // 清空
        AppDriver.idleUntil(() -> PushApi.records(mobile, "epal-7631").isEmpty() && shown[0].getCount() == 0, 10000);
    }

    /** 推送列表 › 推送记录，还没选学生：先选学生（记为当前学生），再打开该学生机器人的推送记录 */
    @Test
    public void studentIsPickedBeforeRecordsOpen() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 7632, "小红", "epal-7632", "qy");
        Activity push = BatchPushTest.batchPush(AppDriver.login(mobile, "pw1234"));
        push.findViewById(R.id.tvPushRecordNav).performClick();
        assertEquals("请选择学生后重新操作", ClassManageTest.toastText());
        Activity picker = AppDriver.open(AppDriver.waitForStarted(push, "com.zenritec.function.studentPicker.StudentPickerActivity"));
        RecyclerView students = picker.findViewById(R.id.rvStudents);
        AppDriver.idleUntil(() -> students.getChildCount() == 1, 10000);
        Screens.save(picker, "student-picker");
        AppDriver.tap(students.getChildAt(0));   // 小红
        assertTrue(picker.isFinishing());
        assertEquals(7632, RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).getInt("studentId", -1));
        push.findViewById(R.id.tvPushRecordNav).performClick();
        assertEquals("epal-7632", AppDriver.waitForStarted(push,
                "com.zenritec.chatui.discover.courseOnLine.pushRecord.presentation.view.PushRecordsActivity").getStringExtra("epal_id"));
    }
}
