package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.DeviceApi;
import stubserver.RobotApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Robot tab (MainFragment) for an account whose student has a bound robot. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotTabTest {
    /** An account with a student bound to the robot epalId, chosen before (as the app saves it); returns the mobile. */
    public static String accountWithRobot(String epalId) {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 501, "小明", epalId, "qy");
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE)
                .edit().putInt("studentId", 501).commit();
        return mobile;
    }

    /** Taps the Robot tab; returns the view of the fragment it shows (MainFragment). */
    static View robotTab(Activity main) {
        main.findViewById(R.id.ll_tab_device).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(com.zenritec.chatui.activity.MainFragment.TAG).getView();
    }

    /** Commands the app sent to the robot over the IM service, oldest first. */
    public static List<String> commandsTo(String epalId) {
        List<String> out = new ArrayList<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(epalId, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                for (V2TIMMessage m : list) {
                    if (m.getCustomElem() != null) out.add(0, new String(m.getCustomElem().getData(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        return out;
    }

    @Test
    public void robotTabShowsBoundStudentAndAsksRobotForItsStatus() throws Exception {
        String mobile = accountWithRobot("epal-7001");
        DeviceApi.heartbeat("epal-7001");
        com.zenritec.chatui.QuasaraApplication.robotIsOnline = false;
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.idleUntil(() -> "epal-7001".equals(com.zenritec.chatui.QuasaraApplication.boundmachine), 10000);
        View tab = robotTab(main);
        AppDriver.idleUntil(() -> "小明".contentEquals(((TextView) tab.findViewById(R.id.tv_number)).getText()), 10000);
        assertEquals(View.GONE, tab.findViewById(R.id.nobinder).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rv).getVisibility());
        Screens.save(main, "robot-tab");
        AppDriver.idleUntil(() -> com.zenritec.chatui.QuasaraApplication.robotIsOnline, 10000);
        AppDriver.idleUntil(() -> !commandsTo("epal-7001").isEmpty(), 10000);
        assertFalse(commandsTo("epal-7001").isEmpty());

        // 课程计划（相机、存储、录音已允许）：按机器人找到它的学生，打开该学生的学习视频
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        AppDriver.tap(tab.findViewById(R.id.ll_mCoursePlan));
        assertEquals(501, AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.StudyVedioActivity").getIntExtra("studentId", 0));
    }

    @Test
    public void classCodeScannedForARobotWithoutStudentRegistersOneAndJoins() throws Exception {
        int gradeId = stubserver.GradeApi.addGrade(stubserver.LessonApi.makeTeacher(AppDriver.newAccount("pw1234")), "大班一班", "A1");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        RobotScanTest.phoneOnVibrate();
        String mobile = accountWithRobot("epal-7008");
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.idleUntil(() -> com.zenritec.chatui.QuasaraApplication.curStudent != null, 10000);
        stubserver.UserApi.byMobile(mobile).students.clear(); // 账号的另一台手机删了机器人的学生，机器人仍绑在账号上
        AppDriver.tap(robotTab(main).findViewById(R.id.iv_contacts));
        Activity capture = AppDriver.open(AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity"));
        RobotScanTest.cameraSees(capture, "FANDOUCLASSGRADES:" + gradeId);
        AppDriver.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip) != null, 10000);
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("是否加入班级？", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        AppDriver.tap(tip.findViewById(R.id.btn_extra));
        // 机器人没有学生：输入昵称，为它注册学生并加入班级
        AppDriver.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ET_input_dialog_content) != null, 10000);
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.save(name, "robot-student-name");
        ((TextView) name.findViewById(R.id.ET_input_dialog_content)).setText("小刚");
        AppDriver.tap(name.findViewById(R.id.BTN_dialog_extra));
        AppDriver.waitForStarted(capture, "com.zenritec.function.alive.viewcontroller.CourseAliveActivity");
        assertEquals(java.util.Collections.singletonList("小刚"), stubserver.StudentApi.names(mobile));
        assertEquals(java.util.Collections.singletonList("epal-7008"), stubserver.StudentApi.field(mobile, "epal_id"));
        assertEquals(stubserver.StudentApi.field(mobile, "id"), stubserver.GradeApi.studentsOf(gradeId));
    }

    /** Logs in with the robot bound, opens the Robot tab and taps its function tile at position; returns the main screen. */
    static Activity tapTile(String epalId, int position) throws Exception {
        Activity main = AppDriver.login(accountWithRobot(epalId), "pw1234");
        AppDriver.idleUntil(() -> epalId.equals(com.zenritec.chatui.QuasaraApplication.boundmachine), 10000);
        tapTile(main, position);
        return main;
    }

    /** Opens the Robot tab and taps its function tile at position. */
    static void tapTile(Activity main, int position) {
        RecyclerView rv = robotTab(main).findViewById(R.id.rv);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // 七格都在屏上，不用滑动
        AppDriver.tap(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void volumeTileReadsTheRobotsVolume() throws Exception {
        Activity main = tapTile("epal-7002", 1); // 第二格“音量”
        Activity volume = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.SoundVolumeActivity"));
        Screens.save(volume, "volume");
        Activity get = AppDriver.open(AppDriver.waitForStarted(volume, "com.zenritec.chatui.activity.GetSoundVolumeActivity"));
        Screens.save(get, "volume-reading");
        AppDriver.idleUntil(() -> commandsTo("epal-7002").stream().anyMatch(c -> c.contains("audio_volume_get")), 10000);
        // 机器人回报音量
        V2TIMMessage reply = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"type\":101,\"data\":{\"action\":\"audio_volume_result:40\"}}".getBytes(StandardCharsets.UTF_8));
        V2TIMMessageManager.messageArrived("epal-7002", null, reply);
        AppDriver.idleUntil(get::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        assertEquals(40, shadowOf(get).getResultIntent().getIntExtra("soundVolume", -1));
    }

    @Test
    public void featureSwitchTileSavesAutoRecommendAndASilentPeriod() throws Exception {
        Activity main = tapTile("epal-7003", 6); // 第七格“功能开关”
        Activity features = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.robot.view.RobotFuncSetsActivity"));
        androidx.appcompat.widget.SwitchCompat recommend = features.findViewById(R.id.sc_recommendstatus);
        AppDriver.idleUntil(recommend::isShown, 10000);
        Screens.save(features, "robot-features");
        assertFalse(recommend.isChecked());
        long t = android.os.SystemClock.uptimeMillis();
        recommend.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        recommend.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.idleUntil(() -> stubserver.SettingApi.feature("epal-7003", "recommend") == 1, 10000);
        AppDriver.idleUntil(recommend::isChecked, 10000);
        // 静音时段：打开静音，开始时间拨到 22 点、结束时间拨到 7 点；关掉再打开，仍是这个时段
        androidx.appcompat.widget.SwitchCompat silent = features.findViewById(R.id.sc_silentstatus);
        silent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        silent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.idleUntil(silent::isChecked, 10000);
        pickHour(features, R.id.rl_starttime, 22);
        AppDriver.idleUntil(() -> "22:00".contentEquals(((TextView) features.findViewById(R.id.tv_starttime)).getText()), 10000);
        pickHour(features, R.id.rl_endtime, 7);
        TextView period = features.findViewById(R.id.tv_silenttime);
        AppDriver.idleUntil(() -> "已设置成当日22:00到次日07:00".contentEquals(period.getText()), 10000);
        AppDriver.tap(features.findViewById(R.id.iv_back));
        tapTile(main, 6);
        Activity again = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.robot.view.RobotFuncSetsActivity"));
        AppDriver.idleUntil(() -> ((TextView) again.findViewById(R.id.tv_silenttime)).isShown(), 10000);
        Screens.save(again, "robot-features-silent");
        assertEquals("已设置成当日22:00到次日07:00", ((TextView) again.findViewById(R.id.tv_silenttime)).getText().toString());
        assertTrue(((androidx.appcompat.widget.SwitchCompat) again.findViewById(R.id.sc_silentstatus)).isChecked());
    }

    /** 点时间行，在弹出的时间选择里把小时往上拨到 hour（从 00 起），点确定 */
    private static void pickHour(Activity features, int row, int hour) {
        AppDriver.tap(features.findViewById(row));
        View picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, 1080, picker.getMeasuredHeight());
        View hours = picker.findViewById(R.id.pv_hour);
        float step = hours.getHeight() / 5f, y = hours.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        hours.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        hours.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y - hour * step, 0));
        hours.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, y - hour * step, 0));
        AppDriver.tap(picker.findViewById(R.id.tv_confirm));
    }

    @Test
    public void wifiSetUpOffersDeviceTypesAndStartsTheMiniWizard() throws Exception {
        Activity main = AppDriver.login(accountWithRobot("epal-7004"), "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.tap(main.findViewById(R.id.tv_wifiConfig));
        Activity choice = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.ChoiceConfigTypeActivity"));
        AppDriver.idleUntil(() -> ((android.widget.ImageView) choice.findViewById(R.id.iv_device_mini)).getDrawable() != null, 5000);
        Screens.save(choice, "device-type-choice");
        AppDriver.tap(choice.findViewById(R.id.iv_device_mini));
        assertEquals("oo", com.zenritec.chatui.activity.MainActivity.deviceType);
        Activity step1 = AppDriver.open(AppDriver.waitForStarted(choice, "com.zenritec.function.configxb.view.ConfigXB1Activity"));
        step1.findViewById(R.id.btn_next).performClick();
        Intent step2 = AppDriver.waitForStarted(step1, "com.zenritec.function.configxb.view.ConfigXB2Activity");
        assertNotNull(step2.getStringExtra("currentSSID"));
    }

    @Test
    public void guardianPasswordGoesToTheRobotAndItsAckTurnsGuardingOn() throws Exception {
        Activity set = AppDriver.open(RobotGuardianQuestionTest.toSetPassword(RobotGuardianQuestionTest.guardianSwitch("epal-7006"), "epal-7006"));
        ((android.widget.EditText) set.findViewById(R.id.et_psw)).setText("1234");
        ((android.widget.EditText) set.findViewById(R.id.et_comfirmPwd)).setText("4321");
        set.findViewById(R.id.tv_save).performClick();
        assertEquals("两次输入密码不一致", ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_msg)).getText().toString());
        ((android.widget.EditText) set.findViewById(R.id.et_comfirmPwd)).setText("1234");
        set.findViewById(R.id.tv_save).performClick();
        String me = com.hyphenate.chat.EMClient.getInstance().getCurrentUser();
        List<com.hyphenate.chat.EMMessage> sent = com.hyphenate.chat.EMClient.getInstance().chatManager()
                .getConversation("epal-7006").getAllMessages();
        assertEquals("suv_secure_set:{\"pwd\":\"1234\",\"ques\":\"\",\"ans\":\"\"}",
                ((com.hyphenate.chat.EMCmdMessageBody) sent.get(sent.size() - 1).getBody()).action());
        // 机器人回复设定成功
        com.hyphenate.chat.EMMessage ack = com.hyphenate.chat.EMMessage.createReceiveMessage(com.hyphenate.chat.EMMessage.Type.CMD);
        ack.setFrom("epal-7006");
        ack.setTo(me);
        ack.setAttribute("errorcode", 0);
        ack.addBody(new com.hyphenate.chat.EMCmdMessageBody("suv_secure_set_ack"));
        com.hyphenate.chat.EMChatManager.deliverMessage(ack);
        AppDriver.idleUntil(set::isFinishing, 10000);
        assertTrue(set.getSharedPreferences("guardian", Context.MODE_PRIVATE).getBoolean("hasTurnOnGuardianPwd", false));
    }
}
