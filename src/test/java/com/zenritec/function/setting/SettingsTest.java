package com.zenritec.function.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.function.register.RegisterTest;
import com.zenritec.function.setting.view.AboutUsActivity;
import com.zenritec.function.setting.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    @Test
    public void settingsOpenAboutUsServiceAndChangePassword() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.tap(main.findViewById(R.id.laccount_info));
        Screens.save(main, "me");
        Activity settings = AppDriver.open(AppDriver.waitForStarted(main, SettingActivity.class.getName()));
        Screens.save(settings, "settings");

        AppDriver.tap(settings.findViewById(R.id.imgTtemMineAbout));
        Activity about = AppDriver.open(AppDriver.waitForStarted(settings, AboutUsActivity.class.getName()));
        Screens.save(about, "settings-about");
        assertTrue("about us shows the version name", AppDriver.showsText(about.getWindow().getDecorView(), "1.0"));

        AppDriver.tap(settings.findViewById(R.id.imgTtemMineService));
        Screens.save(AppDriver.open(AppDriver.waitForStarted(settings, "com.zenritec.function.setting.view.ServiceActivity")), "settings-service");

        AppDriver.tap(settings.findViewById(R.id.imgTtemMineChangepassword));
        Intent change = AppDriver.waitForStarted(settings, "com.zenritec.function.passwordretrieved.view.PasswordRetrievedActivity");
        assertEquals("修改密码", change.getStringExtra("title"));
        // 修改密码：发出验证码后输入窗显示；取消则收起
        Activity password = AppDriver.open(change);
        ((EditText) password.findViewById(R.id.edt_passwordretrieved_mobile)).setText(mobile);
        AppDriver.tap(password.findViewById(R.id.btn_passwordretrieved));
        Dialog codeDialog = RegisterTest.shownDialogWith(R.id.verify_code);
        Screens.save(codeDialog, "change-password-code");
        AppDriver.tap(codeDialog.findViewById(R.id.cancel_verify));
        assertFalse(codeDialog.isShowing());
    }
}
