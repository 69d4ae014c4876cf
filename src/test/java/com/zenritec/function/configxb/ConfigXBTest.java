package com.zenritec.function.configxb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubrobot.StubRobot;
import stubserver.DeviceApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Configuring an XB (嘀嗒迷你) device from the Robot tab: join its hotspot, pick the student, send the config to it. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigXBTest {
    /** The Wi-Fi callbacks the app registered and not yet answered, answered as "network available". */
    private static void networkAvailable(ConnectivityManager cm, List<ConnectivityManager.NetworkCallback> answered) {
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (answered.add(cb)) cb.onAvailable(ShadowNetwork.newInstance(answered.size()));
        }
    }

    /** [Robot] › 配网 › 嘀嗒迷你 › 下一步: the config form (ConfigXB2Activity), the device's hotspot gateway being this machine. */
    private static Activity step2(String mobile, String epalId, int studentId) throws Exception {
        DeviceApi.addStudentWithRobot(mobile, studentId, "小红", epalId, "oo");
        // 设备热点（xiaobo_robot）的网关即设备：指向本机
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        shadowOf(wifi).setDhcpInfo(dhcp);
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.tap(main.findViewById(R.id.tv_wifiConfig));
        Activity choice = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.ChoiceConfigTypeActivity"));
        AppDriver.idleUntil(() -> ((android.widget.ImageView) choice.findViewById(R.id.iv_device_mini)).getDrawable() != null, 5000); // 图片载入后
        AppDriver.tap(choice.findViewById(R.id.iv_device_mini));
        Activity step1 = AppDriver.open(AppDriver.waitForStarted(choice, "com.zenritec.function.configxb.view.ConfigXB1Activity"));
        Screens.save(step1, "xb-step1");
        AppDriver.tap(step1.findViewById(R.id.btn_next));
        return AppDriver.open(AppDriver.waitForStarted(step1, "com.zenritec.function.configxb.view.ConfigXB2Activity"));
    }

    @Test
    public void xbDeviceGetsTheChosenStudentOverItsSocketAndBecomesTheBoundMachine() throws Exception {
        StubRobot xb = new StubRobot("xb-8001");
        xb.startXb();
        try {
            String mobile = AppDriver.newAccount("pw1234");
            Activity step2 = step2(mobile, "xb-8001", 801);

            // 选择主人
            AppDriver.tap(step2.findViewById(R.id.cb_pick_owner));
            Intent pickIntent = AppDriver.waitForStarted(step2, "com.zenritec.function.configxb.view.ConfigXBGetStudentActivity");
            Activity pick = AppDriver.open(pickIntent);
            RecyclerView rv = pick.findViewById(R.id.rv_studentlist);
            AppDriver.idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null, 10000);
            Screens.save(pick, "xb-pick-owner");
            AppDriver.tap(rv.findViewHolderForAdapterPosition(0).itemView);
            assertTrue(pick.isFinishing());
            shadowOf(step2).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            assertEquals("小红(xb-8001)", ((TextView) step2.findViewById(R.id.tv_studentname)).getText().toString());

            AppDriver.tap(step2.findViewById(R.id.cb_wifi_configuration));
            ((EditText) step2.findViewById(R.id.edt_wifissid)).setText("HomeNet");
            ((EditText) step2.findViewById(R.id.edt_wifipassword)).setText("secret99");
            Screens.save(step2, "xb-step2");
            AppDriver.tap(step2.findViewById(R.id.btn_config));
            // 系统同意连上设备热点
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            List<ConnectivityManager.NetworkCallback> answered = new ArrayList<>();
            networkAvailable(cm, answered);
            Activity step3 = AppDriver.open(AppDriver.waitForStarted(step2, "com.zenritec.function.configxb.view.ConfigXB3Activity"));
            AppDriver.idleUntil(() -> {
                networkAvailable(cm, answered);
                return "xb-8001".equals(QuasaraApplication.boundmachine);
            }, 15000);
            assertEquals(1, xb.received().size());
            assertTrue(xb.received().get(0).contains("\"epalId\":\"xb-8001\""));
            assertTrue(xb.received().get(0).contains("\"HomeNet\"") && xb.received().get(0).contains("\"secret99\""));   // 家里 Wi-Fi 的名字与密码
            assertEquals("小红", QuasaraApplication.curStudent.name);
            assertTrue(!step3.isFinishing());
            Screens.save(step3, "xb-step3");
        } finally {
            xb.stop();
        }
    }

    @Test
    public void deviceThatTakesTheConfigButNeverAnswersEndsInTheFailureTip() throws Exception {
        ServerSocket silent = new ServerSocket(); // 设备收下连接，却不回话
        silent.setReuseAddress(true);
        silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), StubRobot.XB_PORT));
        try {
            Activity step2 = step2(AppDriver.newAccount("pw1234"), "xb-8002", 802);
            AppDriver.tap(step2.findViewById(R.id.cb_wifi_configuration)); // 只配 Wi-Fi
            ((EditText) step2.findViewById(R.id.edt_wifissid)).setText("HomeNet");
            AppDriver.tap(step2.findViewById(R.id.btn_config));
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            List<ConnectivityManager.NetworkCallback> answered = new ArrayList<>();
            networkAvailable(cm, answered);
            Activity step3 = AppDriver.open(AppDriver.waitForStarted(step2, "com.zenritec.function.configxb.view.ConfigXB3Activity"));
            AppDriver.idleUntil(() -> !answered.containsAll(shadowOf(cm).getNetworkCallbacks()), 10000);
            for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                if (answered.add(cb)) new Thread(() -> cb.onAvailable(ShadowNetwork.newInstance(2))).start(); // 如在设备上：回调不在主线程
            }
            AppDriver.idleUntil(() -> "发送信息失败，请返回上一级界面重试".equals(((TextView) step3.findViewById(R.id.tv_tip)).getText().toString()), 40000);
        } finally {
            silent.close();
        }
    }

    @Test
    public void noWifiNetworkForTheDeviceEndsInTheFailureTip() throws Exception {
        Activity step2 = step2(AppDriver.newAccount("pw1234"), "xb-8003", 8003);
        AppDriver.tap(step2.findViewById(R.id.cb_wifi_configuration)); // 只配 Wi-Fi
        ((EditText) step2.findViewById(R.id.edt_wifissid)).setText("HomeNet");
        AppDriver.tap(step2.findViewById(R.id.btn_config));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        List<ConnectivityManager.NetworkCallback> answered = new ArrayList<>();
        networkAvailable(cm, answered);
        Activity step3 = AppDriver.open(AppDriver.waitForStarted(step2, "com.zenritec.function.configxb.view.ConfigXB3Activity"));
        AppDriver.idleUntil(() -> !answered.containsAll(shadowOf(cm).getNetworkCallbacks()), 10000);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (answered.add(cb)) new Thread(cb::onUnavailable).start(); // Wi-Fi 关着：系统答“无可用网络”
        }
        AppDriver.idleUntil(() -> "发送信息失败，请返回上一级界面重试".equals(((TextView) step3.findViewById(R.id.tv_tip)).getText().toString()), 10000);
    }

}
