package com.zenritec.function.passwordretrieved;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 找回密码：登录页 › 忘记密码 › 短信验证码 › 设置新密码 › 用新密码登录 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordResetTest {
    @Test
    public void resetByCodeThenLogInWithNewPassword() throws Exception {
        String mobile = AppDriver.newAccount("old1234");
        Activity login = AppDriver.start().get();
        AppDriver.tap(login.findViewById(R.id.tv_login_findpwd));
        Activity retrieve = AppDriver.open(AppDriver.waitForStarted(login,
                "com.zenritec.function.passwordretrieved.view.PasswordRetrievedActivity"));
        ((EditText) retrieve.findViewById(R.id.edt_passwordretrieved_mobile)).setText(mobile);
        Screens.save(retrieve, "password-retrieve");
        AppDriver.tap(retrieve.findViewById(R.id.btn_passwordretrieved));
        Dialog codeDialog = shownDialog(R.id.verify_code, null);
        ((EditText) codeDialog.findViewById(R.id.verify_code)).setText(StubServer.lastCode(mobile));
        AppDriver.tap(codeDialog.findViewById(R.id.button));

        Activity set = AppDriver.open(AppDriver.waitForStarted(retrieve,
                "com.zenritec.function.passwordretrieved.view.PasswordRetrievedSetActivity"));
        ((EditText) set.findViewById(R.id.edt_pwdretrieveset_pwd)).setText("new5678");
        ((EditText) set.findViewById(R.id.edt_pwdretrieveset_pwd2)).setText("new5678");
        Screens.save(set, "password-set");
        AppDriver.tap(set.findViewById(R.id.btn_pwdretrieveset_ok));
        shownDialog(R.id.tv_tip, "修改成功").findViewById(R.id.btn_default).performClick();
        assertTrue(retrieve.isFinishing() && set.isFinishing());

        // 回到登录页：旧密码被拒，新密码登录成功
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("old1234");
        login.findViewById(R.id.btn_login_login).performClick();
        shownDialog(R.id.tv_tip, "密码错误").findViewById(R.id.btn_default).performClick();
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("new5678");
        login.findViewById(R.id.btn_login_login).performClick();
        assertNotNull(AppDriver.waitForStarted(login, "com.zenritec.chatui.activity.MainActivity"));
    }

    /** 等到显示出含有该 id 的对话框（text 不为 null 时该 TextView 须显示此文字） */
    private static Dialog shownDialog(int id, String text) {
        Dialog[] found = new Dialog[1];
        AppDriver.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null
                        && (text == null || text.equals(((TextView) d.findViewById(id)).getText().toString()))) found[0] = d;
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }
}
