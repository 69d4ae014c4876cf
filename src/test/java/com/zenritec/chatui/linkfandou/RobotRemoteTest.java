package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubserver.RobotApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Controlling the bound robot from the Robot tab: remote photo, the robot's book stack. */
@RunWith(StubServerRunner.class)
public class RobotRemoteTest {
    /** The robot answers a command (template 101) with an action and an error code. */
    static void robotReplies(String epalId, String action, int errorcode) {
        V2TIMMessage reply = V2TIMManager.getMessageManager().createCustomMessage(("{\"type\":101,\"data\":{\"action\":\""
                + action + "\",\"ext\":{\"errorcode\":" + errorcode + "}}}").getBytes(StandardCharsets.UTF_8));
        V2TIMMessageManager.messageArrived(epalId, null, reply);
    }

    @Test
    public void remotePhotoAsksForTheGuardianPasswordWhenTheRobotRefusesThenIsSent() throws Exception {
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7201"), "pw1234");
        View tab = RobotTabTest.robotTab(main);
        AppDriver.idleUntil(() -> "epal-7201".equals(QuasaraApplication.boundmachine), 10000);
        AppDriver.tap(tab.findViewById(R.id.btn_capture));
        Activity handle = AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.chatui.utils.im.imagecapture.HandleImageCaptureCallBackActivity"));
        Intent first = AppDriver.waitForStarted(handle, "com.zenritec.chatui.utils.im.imagecapture.RequestImageCaptureActivity");
        Activity request = AppDriver.open(first);
        AppDriver.idleUntil(() -> RobotTabTest.commandsTo("epal-7201").stream().anyMatch(c -> c.contains("mama_photo:")), 10000);
        // 机器人：未设监护密码以外的密码为空（10002）
        robotReplies("epal-7201", "mama_photo", 10002);
        AppDriver.idleUntil(request::isFinishing, 10000);
        shadowOf(handle).receiveResult(first, shadowOf(request).getResultCode(), shadowOf(request).getResultIntent());
        assertEquals(View.VISIBLE, handle.findViewById(R.id.inputPasswordLayout).getVisibility());
        ((EditText) handle.findViewById(R.id.passwordInputBox)).setText("1234");
        AppDriver.tap(handle.findViewById(R.id.tv_sure));
        Intent second = AppDriver.waitForStarted(handle, "com.zenritec.chatui.utils.im.imagecapture.RequestImageCaptureActivity");
        Activity retry = AppDriver.open(second);
        AppDriver.idleUntil(() -> RobotTabTest.commandsTo("epal-7201").stream().anyMatch(c -> c.contains("mama_photo:1234")), 10000);
        robotReplies("epal-7201", "mama_photo_ack", 0);
        AppDriver.idleUntil(retry::isFinishing, 10000);
        shadowOf(handle).receiveResult(second, shadowOf(retry).getResultCode(), shadowOf(retry).getResultIntent());
        assertTrue(handle.isFinishing());
        assertEquals("指令发送成功,等待设备拍摄图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void robotBookStackListsTheUploadedBookAndDeletesIt() throws Exception {
        RobotApi.addUpload("epal-7202", "小熊绘本", "bookStack");
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7202"), "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7202".equals(QuasaraApplication.boundmachine), 10000);
        Activity stack = com.zenritec.chatui.me.MeTest.meRow(main, R.id.fm_robot_courseware, "com.zenritec.chatui.me.bookstack.RobotStackActivity");
        GridView books = stack.findViewById(R.id.gv_books);
        AppDriver.idleUntil(() -> books.getAdapter().getCount() == 1, 10000);
        books.performItemClick(null, 0, 0);
        for (android.app.Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && d.findViewById(R.id.btn2) != null) {
                d.findViewById(R.id.btn2).performClick(); // 确定
                break;
            }
        }
        AppDriver.idleUntil(() -> books.getAdapter().getCount() == 0, 10000);
        assertTrue(RobotApi.uploadNames("epal-7202").isEmpty());
    }

    @Test
    public void robotVideoCallIsAnsweredAndHungUp() throws Exception {
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7203"), "pw1234");
        RobotTabTest.robotTab(main);
        com.hyphenate.chat.EMCallManager.fireIncomingCall("epal-7203", true);
        Activity call = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.function.call.VideoCallActivity"));
        View root = call.getWindow().getDecorView();
        assertTrue(AppDriver.showsText(root, "来电"));
        android.widget.Button answer = findButton(root, "接听");
        answer.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.showsText(root, "通话中"));
        findButton(root, "挂断").performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(call.isFinishing());
    }

    static android.widget.Button findButton(View v, String text) {
        if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) return (android.widget.Button) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.Button b = findButton(((android.view.ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
