package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LessonApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 › 退出登录 back to the login screen; the Class tab a parent and a teacher see. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutAndClassTabTest {
    @Test
    public void logOutFromTheMeTabReturnsToLoginWithoutAutoLogin() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.tap(main.findViewById(R.id.me_setting_exit).findViewById(R.id.item_view));
        for (android.app.Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && AppDriver.showsText(d.getWindow().getDecorView(), "是否退出登录")) d.findViewById(R.id.btn2).performClick();
        }
        Intent back = AppDriver.waitForStarted(main, "com.zenritec.function.login.view.LoginActivity");
        assertEquals(mobile, back.getStringExtra("currentUser"));
        assertTrue(main.isFinishing());
        assertFalse(main.getSharedPreferences("latelyLogin", 0).getBoolean("isAutoLogin", true));
        Activity login = AppDriver.open(back);
        assertFalse(login.isFinishing());
    }

    @Test
    public void classTabIsTheClassListForAParentAndCourseManagementForATeacher() throws Exception {
        assertEquals("ParentClassListFragment", classTab(AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234")));
        String teacher = AppDriver.newAccount("pw1234");
        LessonApi.makeTeacher(teacher);
        assertEquals("TeacherCourseManageNavFragment", classTab(AppDriver.login(teacher, "pw1234")));
    }

    /** Taps the Class tab; the simple class name of the fragment it shows. */
    private static String classTab(Activity main) throws Exception {
        AppDriver.tap(main.findViewById(R.id.ll_tab_classtool));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main_fragment_placeholder && !f.isHidden()) {
                Screens.save(main, "tab-class-" + f.getClass().getSimpleName());
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }
}
