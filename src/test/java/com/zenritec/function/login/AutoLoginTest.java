package com.zenritec.function.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.SettingActivityBinding;
import com.zenritec.function.setting.view.SettingActivity;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
public class AutoLoginTest {
    @Test
    public void rememberedAccountLogsInAtTheNextStart() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.tap(main.findViewById(R.id.laccount_info));
        Intent settings = AppDriver.waitForStarted(main, SettingActivity.class.getName());
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        SettingActivityBinding binding = DataBindingUtil.getBinding(
                ((android.view.ViewGroup) setting.get().findViewById(android.R.id.content)).getChildAt(0));
        // the switch draws itself (no word or picture for AppDriver.tap): it must have its size, then it is tapped
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(binding.autoLogin.isShown() && binding.autoLogin.getWidth() > 0 && binding.autoLogin.getHeight() > 0);
        binding.autoLogin.performClick();
        setting.pause().stop().destroy();

        Activity again = AppDriver.start().get();
        assertNotNull(AppDriver.waitForStarted(again, "com.zenritec.chatui.activity.MainActivity"));
    }
}
