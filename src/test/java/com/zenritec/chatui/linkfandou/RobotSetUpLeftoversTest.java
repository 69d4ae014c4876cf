package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.view.View;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertTrue;

/** The Robot tab: a voice call from the robot (the voice-box Wi-Fi set-up: VoiceBoxWifiTest). */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotSetUpLeftoversTest {
    @Test
    public void robotVoiceCallIsAnsweredAndHungUp() throws Exception {
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7402"), "pw1234");
        RobotTabTest.robotTab(main);
        com.hyphenate.chat.EMCallManager.fireIncomingCall("epal-7402", false);
        Activity call = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.function.call.VoiceCallActivity"));
        View root = call.getWindow().getDecorView();
        assertTrue(AppDriver.showsText(root, "来电"));
        RobotRemoteTest.findButton(root, "接听").performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(AppDriver.showsText(root, "通话中"));
        RobotRemoteTest.findButton(root, "挂断").performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(call.isFinishing());
    }
}
