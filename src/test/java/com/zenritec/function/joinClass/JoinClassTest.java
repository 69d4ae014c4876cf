package com.zenritec.function.joinClass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.DeviceApi;
import stubserver.GradeApi;
import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Join a class by its code: [Me] scan the class's QR code, confirm, the chosen student joins. */
@RunWith(StubServerRunner.class)
public class JoinClassTest {
    @Test
    public void scannedClassCodeJoinsTheStudentOnceAndRefusesTwice() throws Exception {
        int gradeId = GradeApi.addGrade(LessonApi.makeTeacher(AppDriver.newAccount("pw1234")), "大班一班", "A1");
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 601, "小明", "oo-601", "oo");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 601).commit();
        Activity main = AppDriver.login(mobile, "pw1234");
        joinByCode(main, gradeId);
        assertEquals(Collections.singletonList("601"), GradeApi.studentsOf(gradeId));

        scanClassCode(main, gradeId);
        waitForTip("该学生已在班级中");
        assertEquals(1, GradeApi.studentsOf(gradeId).size());
    }

    @Test
    public void classCodeAndClassIdScreensJoinTheStudent() throws Exception {
        int teacherId = LessonApi.makeTeacher(AppDriver.newAccount("pw1234"));
        int byCode = GradeApi.addGrade(teacherId, "大班一班", "A1");
        int byId = GradeApi.addGrade(teacherId, "大班二班", "A2");
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 602, "小红", "oo-602", "oo");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 602).commit();
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.idleUntil(() -> QuasaraApplication.curStudent != null, 10000);
        // opened by intent: nothing in the app starts these two screens (only AndroidManifest.xml:378-379 name them)
        assertEquals("加班成功", join(new Intent(main, JoinClassViaClassCodeActivity.class).putExtra("classCode", String.valueOf(byCode))));
        assertEquals("该学生已在班级中", join(new Intent(main, JoinClassViaClassCodeActivity.class).putExtra("classCode", String.valueOf(byCode))));
        assertEquals("加班成功", join(new Intent(main, JoinClassViaClassIdActivity.class).putExtra("classId", byId)));
        assertEquals(Collections.singletonList("602"), GradeApi.studentsOf(byId));
        assertEquals("班级不存在", join(new Intent(main, JoinClassViaClassIdActivity.class).putExtra("classId", byId + 10000)));
    }

    /** Opens the join screen, waits until it closes with its result and returns the toast it showed. */
    private static String join(Intent intent) throws Exception {
        Activity joining = AppDriver.open(intent);
        AppDriver.idleUntil(joining::isFinishing, 10000);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** [Me] scans the class's code for the logged-in parent's student and waits for 添加班级成功. */
    public static void joinByCode(Activity main, int gradeId) {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_tab_mine).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_setting) != null, 5000);
        scanClassCode(main, gradeId);
        waitForTip("添加班级成功");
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
