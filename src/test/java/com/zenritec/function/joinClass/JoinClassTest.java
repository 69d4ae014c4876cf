package com.zenritec.function.joinClass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.DeviceApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Join a class by its code (jobs.md 2.4): [Me] scan the class's QR code, confirm, the chosen student joins. */
@RunWith(StubServerRunner.class)
public class JoinClassTest {
    @Test
    public void scannedClassCodeJoinsTheStudentOnceAndRefusesTwice() throws Exception {
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(AppDriver.newAccount("pw1234")), "大班一班", "A1");
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 601, "小明", "oo-601", "oo");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 601).commit();
        Activity main = AppDriver.login(mobile, "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_tab_mine).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_setting) != null, 5000);

        scanClassCode(main, gradeId);
        waitForTip("添加班级成功");
        assertEquals(Collections.singletonList("601"), GradeApi.studentsOf(gradeId));

        scanClassCode(main, gradeId);
        waitForTip("该学生已在班级中");
        assertEquals(1, GradeApi.studentsOf(gradeId).size());
    }

    /** Taps the scan item; the scanner returns the class's code (result 1002), then "是否加入班级" is confirmed. */
    private static void scanClassCode(Activity main, int gradeId) {
        main.findViewById(R.id.me_setting).findViewById(R.id.item_view).performClick();
        Intent scan = AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity");
        shadowOf(main).receiveResult(scan, 1002, new Intent().putExtra("classGradeCode", String.valueOf(gradeId)));
        waitForTip("是否加入班级");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();   // MeFragment's tip (velnoro TipDialog): 确定
    }

    private static void waitForTip(String text) {
        AppDriver.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tip = d.findViewById(d.findViewById(R.id.tv_tip) != null ? R.id.tv_tip : R.id.tip);
                if (d.isShowing() && tip != null && text.contentEquals(tip.getText())) return true;
            }
            return false;
        }, 10000);
    }
}
