package com.zenritec.function.login;

import android.app.Activity;

import com.zenritec.chatui.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

@RunWith(StubServerRunner.class)
public class LoginTest {
    @Test
    public void accountAndPasswordOpenMainScreen() throws Exception {
        String mobile = AppDriver.newAccount("secret1");
        Activity main = AppDriver.login(mobile, "secret1");
        assertEquals("com.zenritec.chatui.activity.MainActivity", main.getClass().getName());
    }
}
