package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.databinding.ConfigvoiceboxActivityBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubrobot.StubVoiceBox;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting up the voice box's Wi-Fi from the Robot tab: the file the app uploads reaches the voice box. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceBoxWifiTest {
    private final StubVoiceBox voiceBox = new StubVoiceBox();

    @Before
    public void startVoiceBox() throws Exception {
        voiceBox.start();
    }

    @After
    public void stopVoiceBox() {
        voiceBox.stop();
    }

    /** From the start to the voice box's Wi-Fi form, with HomeNet picked from the networks the phone sees. */
    private static Activity wifiForm(String robot) throws Exception {
        RobotBindTest.phoneOnHomeWifi();
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot(robot), "pw1234");
        AppDriver.tap(RobotTabTest.robotTab(main).findViewById(R.id.tv_wifiConfig));
        Activity choice = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.ChoiceConfigTypeActivity"));
        AppDriver.tap(choice.findViewById(R.id.iv_device_voice_box));
        Activity intro = AppDriver.open(AppDriver.waitForStarted(choice,
                "com.zenritec.function.configrobot.view.ConfigVoiceBoxNetWorkActivity"));
        AppDriver.tap(intro.findViewById(R.id.chk_configvoicebox_4sure));
        ConfigvoiceboxActivityBinding binding = DataBindingUtil.getBinding(((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0));
        AppDriver.tap(binding.btnConfigvoiceboxConfig);
        Activity form = AppDriver.open(AppDriver.waitForStarted(intro, "com.zenritec.chatui.utils.mySetWifiInfo"));
        Screens.save(form, "voicebox-wifi");
        AppDriver.tap(form.findViewById(R.id.bt_dropdown));
        ListView networks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("HomeNet", networks.getAdapter().getItem(0));
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        return form;
    }

    @Test
    public void pickedNetworkAndPasswordReachTheVoiceBox() throws Exception {
        Activity form = wifiForm("epal-2201");
        ((EditText) form.findViewById(R.id.et_pwd)).setText("secret99");
        AppDriver.tap(form.findViewById(R.id.bt_set));
        AppDriver.idleUntil(() -> "设置成功!".equals(ShadowToast.getTextOfLatestToast()), 15000);
        String netinfo = voiceBox.file("netinfo");
        assertTrue(netinfo, netinfo.startsWith("AP=HomeNet,PWD=secret99,mode="));
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        Activity form = wifiForm("epal-2202");
        ((EditText) form.findViewById(R.id.et_pwd)).setText("1234567");
        AppDriver.tap(form.findViewById(R.id.bt_set));
        assertEquals("请输入有效密码", ShadowToast.getTextOfLatestToast());
        assertNull(voiceBox.file("netinfo"));
    }
}
