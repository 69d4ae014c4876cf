package com.zenritec.function.setting;

import android.app.Activity;
import android.content.Intent;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.function.setting.view.AboutUsActivity;
import com.zenritec.function.setting.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StubServerRunner.class)
public class SettingsTest {
    @Test
    public void settingsOpenAboutUsServiceAndChangePassword() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        main.findViewById(R.id.ll_tab_mine).performClick();
        main.findViewById(R.id.laccount_info).performClick();
        Activity settings = AppDriver.open(AppDriver.waitForStarted(main, SettingActivity.class.getName()));

        settings.findViewById(R.id.imgTtemMineAbout).performClick();
        Activity about = AppDriver.open(AppDriver.waitForStarted(settings, AboutUsActivity.class.getName()));
        assertTrue("about us shows the version name", AppDriver.showsText(about.getWindow().getDecorView(), "1.0"));

        settings.findViewById(R.id.imgTtemMineService).performClick();
        AppDriver.open(AppDriver.waitForStarted(settings, "com.zenritec.function.setting.view.ServiceActivity"));

        settings.findViewById(R.id.imgTtemMineChangepassword).performClick();
        Intent change = AppDriver.waitForStarted(settings, "com.zenritec.function.passwordretrieved.view.PasswordRetrievedActivity");
        assertEquals("修改密码", change.getStringExtra("title"));
    }
}
