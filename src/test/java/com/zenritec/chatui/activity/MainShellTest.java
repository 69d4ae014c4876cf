package com.zenritec.chatui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainShellTest {
    @Test
    public void fiveDockTabsEachShowTheirOwnPage() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int[] tabs = {R.id.ll_tab_todo, R.id.ll_tab_resource, R.id.ll_tab_device, R.id.ll_tab_classtool, R.id.ll_tab_mine};
        String[] names = {"todo", "resource", "robot", "class", "me"};
        Set<Class<?>> shown = new HashSet<>();
        for (int i = 0; i < tabs.length; i++) {
            AppDriver.tap(main.findViewById(tabs[i]));
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> visible = new ArrayList<>();
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.fl_main_fragment_placeholder && !f.isHidden()) visible.add(f);
            }
            assertEquals(names[i], 1, visible.size());
            shown.add(visible.get(0).getClass());
            Screens.save(main, "tab-" + names[i]);
        }
        assertEquals(5, shown.size());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        String mobile = AppDriver.newAccount("right1");
        AppDriver.typeLogin(mobile, "wrong1");
        AppDriver.idleUntil(() -> tipText() != null, 20000);
        assertEquals("密码错误", tipText());
        assertNotEquals(mobile, com.tencent.qcloud.tim.uikit.TUIKit.getLoginUser());   // 密码被拒时不登入 TIM
    }

    @Test
    public void signedInElsewhereOffersTheOfflineNoticeThenLogsOut() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        Activity login = AppDriver.typeLogin(mobile, "pw1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                AppDriver.waitForStarted(login, MainActivity.class.getName())).setup();

        EMClient.fireDisconnected(206);
        shadowOf(Looper.getMainLooper()).idle();
        Intent conflict = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(conflict.getBooleanExtra("conflict", false));
        main.newIntent(conflict);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线通知", shadowOf(notice).getTitle().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent back = AppDriver.waitForStarted(main.get(), "com.zenritec.function.login.view.LoginActivity");
        assertEquals(mobile, back.getStringExtra("currentUser"));
        assertFalse(main.get().getSharedPreferences("latelyLogin", 0).getBoolean("isAutoLogin", true));
    }

    /** The text of the tip dialog the screen shows, if one is showing. */
    private static String tipText() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.isShowing() ? dialog.findViewById(R.id.tv_tip) : null;
            if (text != null && text.length() > 0) return text.getText().toString();
        }
        return null;
    }
}
