package com.zenritec.function.login;

import android.app.Activity;
import android.widget.EditText;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    @Test
    public void accountAndPasswordOpenMainScreen() throws Exception {
        String mobile = AppDriver.newAccount("secret1");
        Activity login = AppDriver.start().get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("secret1");
        Screens.save(login, "login");
        AppDriver.tap(login.findViewById(R.id.btn_login_login));
        assertNotNull(AppDriver.waitForStarted(login, "com.zenritec.chatui.activity.MainActivity"));
    }
}
