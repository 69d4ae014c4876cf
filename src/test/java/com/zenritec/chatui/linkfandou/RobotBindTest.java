package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.Set;

import stubserver.DeviceApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a robot or device to the account and setting up its network, each from the start. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotBindTest {
    /** The text a QR code image holds. */
    static String qrText(ImageView iv) throws Exception {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** The row of the pop-up's list that shows this text (a person taps the row). */
    public static View optionRow(android.widget.PopupWindow popup, String text) {
        ShadowLooper.idleMainLooper();
        View row = rowIn(popup.getContentView(), text);
        if (row == null) throw new AssertionError("no row " + text + " in the pop-up");
        return row;
    }

    private static View rowIn(View v, String text) {
        if (v instanceof android.widget.AdapterView) return AppDriver.shownRow((android.view.ViewGroup) v, text);
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = rowIn(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Lays a RecyclerView out on a phone-sized area so its rows exist. */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Phone Wi-Fi on, joined to HomeNet; location (GPS) on. */
    static void phoneOnHomeWifi() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(org.robolectric.shadows.ShadowWifiInfo.newInstance());
        shadowOf(wifi.getConnectionInfo()).setSSID("HomeNet");
        java.util.List<android.net.wifi.ScanResult> seen = new java.util.ArrayList<>();
        for (String ssid : new String[]{"HomeNet", "Neighbour"}) {
            android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
            r.SSID = ssid;
            seen.add(r);
        }
        shadowOf(wifi).setScanResults(seen);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void bindWizardShowsTheStudentsActivationCodeAndMakesItsDeviceCurrent() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 901, "小刚", "oo-9001", "oo");
        DeviceApi.addStudentWithRobot(mobile, 1700001, "小强", "oo-9002", "oo");
        Activity main = AppDriver.login(mobile, "pw1234");
        View tab = RobotTabTest.robotTab(main);
        AppDriver.tap(tab.findViewById(R.id.toBinderBtn));
        FragmentActivity wizard = (FragmentActivity) AppDriver.open(AppDriver.waitForStarted(main,
                "com.zenritec.function.bindDevice.viewcontroller.BindDeviceWizardActivity"));
        Screens.save(wizard, "bind-wizard-start");
        AppDriver.tap(wizard.findViewById(R.id.tv_start_binding));
        ShadowLooper.idleMainLooper();
        AppDriver.tap(wizard.findViewById(R.id.tv_reselect_student));
        ShadowLooper.idleMainLooper();
        Screens.save(wizard, "bind-wizard-students");
        RecyclerView rv = wizard.findViewById(R.id.rv_students);
        AppDriver.tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv_pick_nav)); // 学生 id 大：码里的数照样算对
        ShadowLooper.idleMainLooper();
        String big = qrText(wizard.findViewById(R.id.iv_qr_code));
        assertEquals(Long.parseLong("1700001" + big.substring(16, 18)) * 13, Long.parseLong(big.substring(18)));
        AppDriver.tap(wizard.findViewById(R.id.tv_reselect_student));
        ShadowLooper.idleMainLooper();
        rv = wizard.findViewById(R.id.rv_students);
        AppDriver.tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_pick_nav));
        ShadowLooper.idleMainLooper();
        Screens.save(wizard, "bind-wizard-qr");
        assertEquals("小刚", ((TextView) wizard.findViewById(R.id.tv_student_name)).getText().toString());
        // 二维码：ACTIVATESTUDENT:两位随机数 + (学生id拼随机数)*13
        String code = qrText(wizard.findViewById(R.id.iv_qr_code));
        assertTrue(code, code.startsWith("ACTIVATESTUDENT:"));
        String suffix = code.substring(16, 18);
        assertEquals(Integer.parseInt("901" + suffix) * 13, Integer.parseInt(code.substring(18)));
        AppDriver.tap(wizard.findViewById(R.id.tv_finish));
        AppDriver.waitForStarted(wizard, "com.zenritec.chatui.activity.MainActivity");
        assertEquals("oo-9001", QuasaraApplication.boundmachine);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void robotNumberTypedInTheBindScreenGoesToTheRobotAsAFriendRequest() throws Exception {
        String mobile = RobotTabTest.accountWithRobot("epal-7101");
        Activity manage = robotManagement(mobile);
        ListView robots = manage.findViewById(R.id.numberchoice_listview);
        assertEquals(1, robots.getAdapter().getCount());
        Screens.save(manage, "robot-management");
        AppDriver.tap(manage.findViewById(R.id.ll_devices));
        Activity active = AppDriver.open(AppDriver.waitForStarted(manage, "com.zenritec.chatui.linkfandou.IsEpalActiveActivity"));
        Screens.save(active, "bind-epal-is-active");
        AppDriver.tap(active.findViewById(R.id.tv_bind)); // 未确认机器人已联网：留在本页
        assertTrue(shadowOf(active).getNextStartedActivity() == null);
        AppDriver.tap(active.findViewById(R.id.cb));
        AppDriver.tap(active.findViewById(R.id.tv_bind));
        Activity bind = AppDriver.open(AppDriver.waitForStarted(active, "com.zenritec.chatui.linkfandou.BindEpalActivity"));
        assertEquals(mobile, ((TextView) bind.findViewById(R.id.tv_bind_parent_account)).getText().toString());
        ((EditText) bind.findViewById(R.id.et_bind_doudou_account)).setText("epal-7102");
        Screens.save(bind, "bind-by-number");
        AppDriver.tap(bind.findViewById(R.id.tv_finishBind));
        // 机器人一方收到好友申请
        java.lang.reflect.Field f = com.hyphenate.chat.EMContactManager.class.getDeclaredField("sRequests");
        f.setAccessible(true);
        Map<String, Set<String>> requests = (Map<String, Set<String>>) f.get(null);
        AppDriver.idleUntil(() -> {
            Set<String> s = requests.get("epal-7102");
            return s != null && s.contains(com.hyphenate.chat.EMClient.getInstance().getCurrentUser());
        }, 10000);
        AppDriver.tap(AppDriver.withText(bind.getWindow().getDecorView(), "机器人管理")); // 回到机器人管理
        AppDriver.waitForStarted(bind, "com.zenritec.chatui.linkfandou.ChoiceNumberActivity");
        assertTrue(bind.isFinishing());
    }

    @Test
    public void epalNetworkSetUpShowsTheWifiAsABarcodeForTheRobot() throws Exception {
        phoneOnHomeWifi();
        String mobile = RobotTabTest.accountWithRobot("epal-7103");
        Activity manage = robotManagement(mobile);
        AppDriver.tap(manage.findViewById(R.id.ll_devices));
        Activity active = AppDriver.open(AppDriver.waitForStarted(manage, "com.zenritec.chatui.linkfandou.IsEpalActiveActivity"));
        AppDriver.tap(active.findViewById(R.id.tv_tip3));
        Activity net = AppDriver.open(AppDriver.waitForStarted(active, "com.zenritec.function.configrobot.view.ConfigEpalNetworkActivity"));
        Screens.save(net, "epal-network-check");
        AppDriver.tap(net.findViewById(R.id.tv_configepalnetwork_question)); // 遇到问题?
        Screens.save(AppDriver.open(AppDriver.waitForStarted(net, "com.zenritec.function.configrobot.view.ConfigEpalNetworkTipActivity")), "epal-network-tips");
        AppDriver.tap(net.findViewById(R.id.btn_configepalnetwork_next)); // 未勾选“蛋蛋已响应”：不前进
        assertTrue(shadowOf(net).getNextStartedActivity() == null);
        AppDriver.tap(net.findViewById(R.id.chk_configepalnetwork_4sure));
        AppDriver.tap(net.findViewById(R.id.btn_configepalnetwork_next));
        Activity barcode = AppDriver.open(AppDriver.waitForStarted(net, "com.zenritec.function.configrobot.view.ConnectByBarcodeActivity"));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.yanzhenma_queding)); // 使用提示
        assertEquals("HomeNet", ((EditText) barcode.findViewById(R.id.et_value)).getText().toString());
        AppDriver.tap(barcode.findViewById(R.id.frmSetToyWifi_btnSet)); // 开放的 WiFi，不填密码：手机仍连着它，不改开热点
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.yanzhenma_queding));
        assertTrue(((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals("", AppDriver.waitForStarted(barcode, "com.zenritec.chatui.linkfandou.GenerateBarcodeActivity").getStringExtra("pwd"));
        ((EditText) barcode.findViewById(R.id.frmSetToyWifi_Pwd)).setText("secret99");
        AppDriver.tap(barcode.findViewById(R.id.cb_isBangding));
        Screens.save(barcode, "epal-network-wifi");
        AppDriver.tap(barcode.findViewById(R.id.frmSetToyWifi_btnSet));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("WiFi帐号:HomeNet", ((TextView) confirm.findViewById(R.id.et_yanzhenma_username)).getText().toString());
        AppDriver.tap(confirm.findViewById(R.id.yanzhenma_queding));
        Activity code = AppDriver.open(AppDriver.waitForStarted(barcode, "com.zenritec.chatui.linkfandou.GenerateBarcodeActivity"));
        Screens.save(code, "wifi-barcode");
        assertEquals("FD_SET_WIFI:[{BIND=" + mobile + ",AP=HomeNet,PWD=secret99,mode=0}]", qrText(code.findViewById(R.id.imageview)));
    }

    @Test
    public void epalWifiFromTheDeviceTypeChoiceGoesThroughTheConfirmDialogToTheBarcode() throws Exception {
        phoneOnHomeWifi();
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7104"), "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.tap(main.findViewById(R.id.tv_wifiConfig));
        Activity choice = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.ChoiceConfigTypeActivity"));
        AppDriver.idleUntil(() -> ((ImageView) choice.findViewById(R.id.iv_device_egg)).getDrawable() != null, 5000); // 图片载入后
        AppDriver.tap(choice.findViewById(R.id.iv_device_egg));
        // 弹出的选项列表里点“配置网络”
        android.widget.PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(options, "egg-options");
        AppDriver.tap(optionRow(options, "配置网络"));
        Activity epal = AppDriver.open(AppDriver.waitForStarted(choice, "com.zenritec.chatui.linkfandou.ConfigePalNetWorkActivity"));
        Screens.save(epal, "epal-wifi-start");
        AppDriver.tap(epal.findViewById(R.id.tv_configuration));
        Activity help = AppDriver.open(AppDriver.waitForStarted(epal, "com.zenritec.chatui.linkfandou.ConfigEpalWifiWizardActivity"));
        assertEquals(4, ((ListView) help.findViewById(R.id.lv_wificonfig_step)).getAdapter().getCount()); // 配置说明的四步
        Screens.save(help, "epal-wifi-help");
        AppDriver.tap(epal.findViewById(R.id.btnCancel));
        Activity barcode = AppDriver.open(AppDriver.waitForStarted(epal, "com.zenritec.chatui.linkfandou.ConnectByBarcodeActivity"));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_pos)); // 使用提示
        assertEquals("HomeNet", ((EditText) barcode.findViewById(R.id.frmSetToyWifi_SSID)).getText().toString());
        Screens.save(barcode, "epal-wifi-form");
        // 用热点：提示后打开系统的热点设置
        AppDriver.tap(barcode.findViewById(R.id.manualModified));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_default).performClick();
        assertEquals("com.android.settings.TetherSettings", shadowOf(barcode).getNextStartedActivity().getComponent().getClassName());
        // 从 WiFi 列表里选
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.tap(barcode.findViewById(R.id.bt_dropdown));
        Intent toList = AppDriver.waitForStarted(barcode, "com.zenritec.chatui.linkfandou.WifiListActivity");
        Activity list = AppDriver.open(toList);
        Screens.save(list, "wifi-list");
        ListView networks = list.findViewById(R.id.lvWifiList);
        assertEquals(2, networks.getAdapter().getCount());
        assertEquals("Neighbour", networks.getAdapter().getItem(1));
        AppDriver.tap(networks.getChildAt(1));
        shadowOf(barcode).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Neighbour", ((EditText) barcode.findViewById(R.id.frmSetToyWifi_SSID)).getText().toString());
        ((EditText) barcode.findViewById(R.id.frmSetToyWifi_Pwd)).setText("secret99");
        AppDriver.tap(barcode.findViewById(R.id.frmSetToyWifi_btnSet));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("WiFi密码:secret99", ((TextView) confirm.findViewById(R.id.WifiPwd)).getText().toString());
        AppDriver.tap(confirm.findViewById(R.id.tv_btn_pos));
        Activity code = AppDriver.open(AppDriver.waitForStarted(barcode, "com.zenritec.chatui.linkfandou.GenerateBarcodeActivity"));
        assertEquals("FD_SET_WIFI:[{BIND=,AP=Neighbour,PWD=secret99,mode=0}]", qrText(code.findViewById(R.id.imageview)));
    }

    @Test
    public void ooRobotWifiGoesOverBluetoothToTheFoundRobotAfterBonding() throws Exception {
        phoneOnHomeWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN);
        String mobile = RobotTabTest.accountWithRobot("epal-7105");
        Activity manage = robotManagement(mobile);
        AppDriver.tap(manage.findViewById(R.id.ll_devices_oo));
        org.robolectric.android.controller.ActivityController<IsOOActiveActivity> activeScreen = org.robolectric.Robolectric
                .buildActivity(IsOOActiveActivity.class, AppDriver.waitForStarted(manage, "com.zenritec.chatui.linkfandou.IsOOActiveActivity")).setup();
        Activity active = activeScreen.get();
        Screens.save(active, "oo-active");
        AppDriver.tap(active.findViewById(R.id.tv_tip3));
        Intent toBt1 = AppDriver.waitForStarted(active, "com.zenritec.function.configrobot.view.ConfigOONetWorkByBluetooth1Activity");
        activeScreen.pause().stop().destroy(); // 系统回收了后台的上一页（它自己的蓝牙绑定流程不再参与）
        Activity bt1 = AppDriver.open(toBt1);
        AppDriver.tap(bt1.findViewById(R.id.chk_configeoonetwork_4sure));
        Screens.save(bt1, "oo-bluetooth-check");
        AppDriver.tap(bt1.findViewById(R.id.btn_configeoonetwork_next));
        Activity bt2 = AppDriver.open(AppDriver.waitForStarted(bt1, "com.zenritec.function.configrobot.view.ConfigOONetWorkByBluetooth2Activity"));
        assertEquals("HomeNet", ((EditText) bt2.findViewById(R.id.et_value)).getText().toString());
        ((EditText) bt2.findViewById(R.id.frmSetToyWifi_Pwd)).setText("secret99");
        AppDriver.tap(bt2.findViewById(R.id.ck));
        Screens.save(bt2, "oo-bluetooth-wifi");
        AppDriver.tap(bt2.findViewById(R.id.frmSetToyWifi_btnSet));
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // 搜索到蛋蛋II（EGGYMINI），配对后连上
        android.bluetooth.BluetoothDevice robot = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(robot).setName("EGGYMINI");
        shadowOf(robot).setBluetoothClass(android.bluetooth.BluetoothClass.class.getDeclaredConstructor(int.class)
                .newInstance(android.bluetooth.BluetoothClass.Device.TOY_ROBOT));
        bt2.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, robot));
        // 应用（计时线程上）请求配对之后，机器人才配上
        AppDriver.idleUntil(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("Change bond mode").isEmpty(), 20000);
        shadowOf(robot).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        bt2.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, robot)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE, android.bluetooth.BluetoothDevice.BOND_BONDED));
        java.io.PipedInputStream sink = shadowOf(robot.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID())).getOutputStreamSink();
        StringBuilder got = new StringBuilder();
        String want = "FD_SET_WIFI:[{BIND=" + mobile + ",AP=HomeNet,PWD=secret99,mode=0}]";
        AppDriver.idleUntil(() -> {
            try {
                while (sink.available() > 0) got.append((char) sink.read());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return got.indexOf(want) >= 0;
        }, 15000);
        assertEquals("发送WiFi成功", ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void secondBoundRobotIsChosenFromTheRobotTabsSwitchList() throws Exception {
        String mobile = RobotTabTest.accountWithRobot("epal-7107");
        DeviceApi.addStudentWithRobot(mobile, 502, "小华", "epal-7108", "qy");
        Activity main = AppDriver.login(mobile, "pw1234");
        View tab = RobotTabTest.robotTab(main);
        AppDriver.idleUntil(() -> "epal-7107".equals(QuasaraApplication.boundmachine), 10000);
        AppDriver.tap(tab.findViewById(R.id.pull_down));
        Object fragment = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(com.zenritec.chatui.activity.MainFragment.TAG);
        java.lang.reflect.Field f = fragment.getClass().getDeclaredField("listView");
        f.setAccessible(true);
        ListView robots = (ListView) f.get(fragment); // 下拉的机器人列表（首行为“添加设备”）
        int pick = -1;
        for (int i = 1; i < robots.getAdapter().getCount(); i++) {
            if ("epal-7108".equals(((com.zenritec.chatui.login.EpalInfo) robots.getAdapter().getItem(i)).getEpalId())) pick = i;
        }
        assertEquals(3, robots.getAdapter().getCount());
        robots.performItemClick(null, pick, 0);
        assertEquals("epal-7108", QuasaraApplication.boundmachine);
        assertEquals("epal-7108", main.getSharedPreferences(mobile, Context.MODE_PRIVATE).getString("ePalname", ""));
    }

    @Test
    public void robotRenamedInRobotManagementKeepsItsNewName() throws Exception {
        String mobile = RobotTabTest.accountWithRobot("epal-7109");
        Activity manage = robotManagement(mobile);
        ListView robots = manage.findViewById(R.id.numberchoice_listview);
        AppDriver.tap(robots.getChildAt(0).findViewById(R.id.iv_modify));   // 改名
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.find(dialog.getWindow().getDecorView(), EditText.class).setText("客厅机器人");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> "客厅机器人".equals(DeviceApi.nickName(mobile, "epal-7109")), 10000);
        AppDriver.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && AppDriver.showsText(
                org.robolectric.shadows.ShadowToast.getLatestToast().getView(), "修改成功"), 10000);
        // 点机器人：选择功能的格子弹出，点“功能开关”
        AppDriver.tap(robots.getChildAt(0));
        android.widget.PopupWindow functions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.save(functions, "robot-functions");
        AppDriver.tap(optionRow(functions, "功能开关"));
        AppDriver.waitForStarted(manage, "com.zenritec.function.robot.view.RobotFuncSetsActivity");
    }

    /** 登录后：我的 › 机器人管理 */
    private static Activity robotManagement(String mobile) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_mine).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_printer) != null, 5000);
        main.findViewById(R.id.me_printer).findViewById(R.id.item_view).performClick();
        return AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.linkfandou.ChoiceNumberActivity"));
    }
}
