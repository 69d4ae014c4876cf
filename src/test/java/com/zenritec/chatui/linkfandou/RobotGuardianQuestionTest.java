package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.activity.BookStoreTest;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guardian password's security question: chosen with the password, then answered to recover it. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotGuardianQuestionTest {
    /** The last command the app sent to the robot over Hyphenate. */
    public static String lastCmd(String epalId) {
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(epalId).getAllMessages();
        return ((EMCmdMessageBody) sent.get(sent.size() - 1).getBody()).action();
    }

    /** The robot answers with an action and an error code. */
    public static void robotSays(String epalId, String action, int errorcode) {
        EMMessage ack = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        ack.setFrom(epalId);
        ack.setTo(EMClient.getInstance().getCurrentUser());
        ack.setAttribute("errorcode", errorcode);
        ack.addBody(new EMCmdMessageBody(action));
        EMChatManager.deliverMessage(ack);
    }

    /** [Me] › 设置 › 监护密保 (SwitchGuardianhipStatusActivity) for an account whose robot is bound. */
    static Activity guardianSwitch(String epalId) throws Exception {
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot(epalId), "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> epalId.equals(QuasaraApplication.boundmachine), 10000);
        main.findViewById(R.id.ll_tab_mine).performClick();
        main.findViewById(R.id.laccount_info).performClick();
        Activity settings = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.setting.view.SettingActivity"));
        settings.findViewById(R.id.llGuardianship).performClick();
        return AppDriver.open(AppDriver.waitForStarted(settings, "com.zenritec.chatui.me.SwitchGuardianhipStatusActivity"));
    }

    /** On the guardian switch screen, turning guarding on: the robot has no guardian password yet (10007), so the set-password screen opens. */
    static Intent toSetPassword(Activity guardianSwitch, String epalId) {
        guardianSwitch.findViewById(R.id.ll_switchGuardian).performClick();
        robotSays(epalId, "suv_secure_auth_fail", 10007);
        return AppDriver.waitForStarted(guardianSwitch, "com.zenritec.chatui.me.AddGuardianPwdActivity");
    }

    /** 密保问题只存于进程内（QandAManager），不留给同一进程里的其他测试 */
    @After
    public void forgetQuestion() {
        com.zenritec.chatui.me.QandAManager.getInstance().replace(null);
    }

    @Test
    public void questionGoesWithThePasswordAndItsAnswerRecoversTheOldPassword() throws Exception {
        Activity guard = guardianSwitch("epal-7501");
        Screens.save(guard, "guardian-switch");
        Intent toSet = toSetPassword(guard, "epal-7501");
        Activity set = AppDriver.open(toSet);
        Screens.save(set, "guardian-add-password");
        assertEquals(0xFFFF7D48, ((TextView) set.findViewById(R.id.tv_save)).getCurrentTextColor());
        set.findViewById(R.id.tv_protection_for_guardian).performClick();
        Intent toOptions = AppDriver.waitForStarted(set, "com.zenritec.chatui.me.SetProtectctionForPwdActivity");
        Activity options = AppDriver.open(toOptions);
        Screens.save(options, "guardian-questions");
        options.findViewById(R.id.ll_default1).performClick();
        Intent toQandA = AppDriver.waitForStarted(options, "com.zenritec.chatui.me.SetQandAactivity");
        Activity qanda = AppDriver.open(toQandA);
        Screens.save(qanda, "guardian-answer");
        assertEquals("孩子的生日？", ((TextView) qanda.findViewById(R.id.tv_defaultQestion)).getText().toString());
        // back with no answer yet asks first and leaves the screen open
        qanda.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        qanda.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(AppDriver.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未输入答案 ，是否要退出？退出后本次操作将视为无效"));
        assertFalse(qanda.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) qanda.findViewById(R.id.et_answer)).setText("6月1日");
        AppDriver.tap(qanda.findViewById(R.id.iv_back));
        shadowOf(options).receiveResult(toQandA, Activity.RESULT_CANCELED, null);
        assertEquals(android.view.View.VISIBLE, options.findViewById(R.id.cv_default1).getVisibility());
        options.finish();
        shadowOf(set).receiveResult(toOptions, shadowOf(options).getResultCode(), null);
        assertEquals("孩子的生日？", ((TextView) set.findViewById(R.id.tv_protection_for_guardian)).getText().toString());
        ((EditText) set.findViewById(R.id.et_psw)).setText("1234");
        ((EditText) set.findViewById(R.id.et_comfirmPwd)).setText("1234");
        set.findViewById(R.id.tv_save).performClick();
        assertEquals("suv_secure_set:{\"pwd\":\"1234\",\"ques\":\"孩子的生日？\",\"ans\":\"6月1日\"}", lastCmd("epal-7501"));
        robotSays("epal-7501", "suv_secure_set_ack", 0);
        AppDriver.idleUntil(set::isFinishing, 10000);
        shadowOf(guard).receiveResult(toSet, shadowOf(set).getResultCode(), null);

        // 忘记密码：修改密保时机器人要密码(10002)，在密码框点“忘记密码”，机器人给出密保问题，答对后回以旧密码
        guard.findViewById(R.id.ll_modifyGuardian).performClick();
        assertEquals("suv_secure_auth:", lastCmd("epal-7501"));
        robotSays("epal-7501", "suv_secure_auth_fail", 10002);
        AppDriver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgotPwd));
        assertEquals("suv_secure_get", lastCmd("epal-7501"));
        robotSays("epal-7501", "suv_secure_ques:{\"ques\":\"孩子的生日？\"}", 0);
        Activity verify = AppDriver.open(AppDriver.waitForStarted(guard, "com.zenritec.chatui.me.VerifyGuardianQuestionActivity"));
        assertEquals("suv_secure_get", lastCmd("epal-7501"));
        robotSays("epal-7501", "suv_secure_ques:{\"ques\":\"孩子的生日？\"}", 0);
        AppDriver.idleUntil(() -> "孩子的生日？".contentEquals(((TextView) verify.findViewById(R.id.tv_question)).getText()), 10000);
        ((EditText) verify.findViewById(R.id.et_answer)).setText("5月1日");
        Screens.save(verify, "guardian-verify");
        assertEquals(0xFFFF7D48, ((TextView) verify.findViewById(R.id.tv_save)).getCurrentTextColor());
        assertNotNull(((TextView) verify.findViewById(R.id.left_sidebar)).getCompoundDrawables()[0]);
        verify.findViewById(R.id.tv_save).performClick();
        robotSays("epal-7501", "suv_secure_ans_fail", 10005);
        AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null && "回答错误，请重新输入答案".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText()), 10000);
        ((EditText) verify.findViewById(R.id.et_answer)).setText("6月1日");
        verify.findViewById(R.id.tv_save).performClick();
        assertEquals("suv_secure_ans:{\"pwd\":\"\",\"ques\":\"孩子的生日？\",\"ans\":\"6月1日\"}", lastCmd("epal-7501"));
        robotSays("epal-7501", "suv_secure_ans_ack:1234", 0);
        Intent next = AppDriver.waitForStarted(verify, "com.zenritec.chatui.me.ConfigNewGuardianPwdActivity");
        assertEquals("1234", next.getStringExtra("oldPassword"));
        Activity config = AppDriver.open(next);
        Screens.save(config, "guardian-new-password");
        assertEquals(0xFFFF7D48, ((TextView) config.findViewById(R.id.tv_save)).getCurrentTextColor());
        assertNotNull(((TextView) config.findViewById(R.id.left_sidebar)).getCompoundDrawables()[0]);
    }

    /** 修改监护密保：机器人要密码(10002)，密码对了(suv_secure_auth_ack)屏幕再要密保问题；问题到来（之前先来一条别的指令的回复）就打开修改页 */
    @Test
    public void rightPasswordOpensTheModifyPage() throws Exception {
        Activity guard = askedForPassword("epal-7505");
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_input_content)).setText("1234");
        AppDriver.tap(pwd.findViewById(R.id.tv_sure));
        assertEquals("suv_secure_auth:1234", lastCmd("epal-7505"));
        robotSays("epal-7505", "suv_secure_auth_ack", 0);
        AppDriver.idleUntil(() -> "suv_secure_get".equals(lastCmd("epal-7505")), 10000);
        robotSays("epal-7505", "epal_url_play_ack", 0);
        robotSays("epal-7505", "suv_secure_ques:{\"ques\":\"孩子的生日？\",\"ans\":\"6月1日\"}", 0);
        Intent modify = AppDriver.waitForStarted(guard, "com.zenritec.chatui.me.ModifyGuardianPwdOptionActivity");
        assertEquals("1234", modify.getStringExtra("oldPassword"));
        Activity options = AppDriver.open(modify);
        Screens.save(options, "guardian-modify");
        // 修改监护密码: the new password goes to the robot with the old one; its refusal is told
        AppDriver.tap((android.view.View) AppDriver.withText(options.getWindow().getDecorView(), "修改监护密码").getParent());
        Activity config = AppDriver.open(AppDriver.waitForStarted(options, "com.zenritec.chatui.me.ConfigNewGuardianPwdActivity"));
        ((EditText) config.findViewById(R.id.et_psw)).setText("5678");
        ((EditText) config.findViewById(R.id.et_confirmedPwd)).setText("5678");
        AppDriver.tap(config.findViewById(R.id.tv_save));
        assertEquals("suv_password_modify:{\"old\":\"1234\",\"new\":\"5678\"}", lastCmd("epal-7505"));
        robotSays("epal-7505", "suv_password_modify_fail", 0);
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("修改密码失败"), 10000);
        assertFalse(config.isFinishing());
    }

    /** 等待框上按返回是取消：机器人答过一次（等待框由管理者关掉）后，找回密码页验证答案时按返回，页面提示操作取消并关闭；机器人不答时提示操作超时 */
    @Test
    public void backOnTheSpinnerCancelsAndSilenceTimesOut() throws Exception {
        Activity guard = askedForPassword("epal-7506");
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgotPwd));
        robotSays("epal-7506", "suv_secure_ques:{\"ques\":\"孩子的生日？\"}", 0);
        Activity verify = AppDriver.open(AppDriver.waitForStarted(guard, "com.zenritec.chatui.me.VerifyGuardianQuestionActivity"));
        robotSays("epal-7506", "suv_secure_ques:{\"ques\":\"孩子的生日？\"}", 0);
        AppDriver.idleUntil(() -> "孩子的生日？".contentEquals(((TextView) verify.findViewById(R.id.tv_question)).getText()), 10000);
        ((EditText) verify.findViewById(R.id.et_answer)).setText("6月1日");
        AppDriver.tap(verify.findViewById(R.id.tv_save));
        Dialog spinner = ShadowDialog.getLatestDialog();
        Screens.save(spinner, "guardian-verify-spinner");
        assertTrue(AppDriver.showsText(spinner.getWindow().getDecorView(), "正在验证答案，请稍候"));
        spinner.onBackPressed();
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("操作取消"), 10000);
        assertTrue(verify.isFinishing());

        AppDriver.tap(guard.findViewById(R.id.ll_modifyGuardian));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("操作超时"), 25000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** 监护密保打开后点修改监护密保，机器人要密码(10002)：密码框弹出 */
    static Activity askedForPassword(String epalId) throws Exception {
        Activity guard = guardianSwitch(epalId);
        AppDriver.tap(guard.findViewById(R.id.ll_switchGuardian));
        robotSays(epalId, "suv_secure_on_ack", 0);
        AppDriver.tap(AppDriver.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AppDriver.tap(guard.findViewById(R.id.ll_modifyGuardian));
        robotSays(epalId, "suv_secure_auth_fail", 10002);
        return guard;
    }
}
