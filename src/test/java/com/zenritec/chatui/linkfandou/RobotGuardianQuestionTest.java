package com.zenritec.chatui.linkfandou;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guardian password's security question: chosen with the password, then answered to recover it. */
@RunWith(StubServerRunner.class)
public class RobotGuardianQuestionTest {
    /** The last command the app sent to the robot over Hyphenate. */
    static String lastCmd(String epalId) {
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(epalId).getAllMessages();
        return ((EMCmdMessageBody) sent.get(sent.size() - 1).getBody()).action();
    }

    /** The robot answers with an action and an error code. */
    static void robotSays(String epalId, String action, int errorcode) {
        EMMessage ack = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        ack.setFrom(epalId);
        ack.setTo(EMClient.getInstance().getCurrentUser());
        ack.setAttribute("errorcode", errorcode);
        ack.addBody(new EMCmdMessageBody(action));
        EMChatManager.deliverMessage(ack);
    }

    /** 密保问题只存于进程内（QandAManager），不留给同一进程里的其他测试 */
    @After
    public void forgetQuestion() {
        com.zenritec.chatui.me.QandAManager.getInstance().replace(null);
    }

    @Test
    public void questionGoesWithThePasswordAndItsAnswerRecoversTheOldPassword() throws Exception {
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7501"), "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> "epal-7501".equals(QuasaraApplication.boundmachine), 10000);
        Activity set = AppDriver.open(new Intent(main, com.zenritec.chatui.me.AddGuardianPwdActivity.class));
        set.findViewById(R.id.tv_protection_for_guardian).performClick();
        Intent toOptions = AppDriver.waitForStarted(set, "com.zenritec.chatui.me.SetProtectctionForPwdActivity");
        Activity options = AppDriver.open(toOptions);
        options.findViewById(R.id.ll_default1).performClick();
        Intent toQandA = AppDriver.waitForStarted(options, "com.zenritec.chatui.me.SetQandAactivity");
        Activity qanda = AppDriver.open(toQandA);
        assertEquals("孩子的生日？", ((TextView) qanda.findViewById(R.id.tv_defaultQestion)).getText().toString());
        ((EditText) qanda.findViewById(R.id.et_answer)).setText("6月1日");
        qanda.findViewById(R.id.iv_back).performClick();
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

        // 忘记密码：机器人给出密保问题，答对后回以旧密码
        Activity verify = AppDriver.open(new Intent(main, com.zenritec.chatui.me.VerifyGuardianQuestionActivity.class));
        assertEquals("suv_secure_get", lastCmd("epal-7501"));
        robotSays("epal-7501", "suv_secure_ques:{\"ques\":\"孩子的生日？\"}", 0);
        AppDriver.idleUntil(() -> "孩子的生日？".contentEquals(((TextView) verify.findViewById(R.id.tv_question)).getText()), 10000);
        ((EditText) verify.findViewById(R.id.et_answer)).setText("5月1日");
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
    }
}
