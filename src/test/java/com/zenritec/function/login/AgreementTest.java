package com.zenritec.function.login;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.velnoro.util.SharedPrefenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首次启动：登录页弹出用户协议确认，可阅读《用户协议》《隐私政策》，勾选同意后关闭，以后不再弹出 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgreementTest {
    private static final String ALERT = "com.zenritec.function.login.view.AgreementAlertActivity";

    @Test
    public void firstRunAsksToAcceptAgreementWhosePoliciesCanBeRead() throws Exception {
        // 首次安装的状态（SharedPrefenceUtil 的单例会把别的测试里的设置带过来）
        SharedPrefenceUtil.getInstance().putBoolean("shouldNotAlertAgreement", false);
        Activity login = AppDriver.start().get();
        Activity alert = AppDriver.open(AppDriver.waitForStarted(login, ALERT));
        TextView content = alert.findViewById(R.id.tvContent);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(content);
        readPage(AppDriver.open(AppDriver.waitForStarted(alert, "com.zenritec.chatui.register.UserProtocolActivity")),
                "凡豆伴APP用户协议", "UserProtocol.html");
        links[1].onClick(content);
        readPage(AppDriver.open(AppDriver.waitForStarted(alert, "com.zenritec.chatui.register.PrivatePolicyActivity")),
                "凡豆伴APP隐私协议", "PrivatePolicy.html");

        // 未勾选不能关闭
        Screens.save(alert, "agreement");
        AppDriver.tap(alert.findViewById(R.id.btnConfirm));
        assertFalse(alert.isFinishing());
        assertEquals("请先同意条款", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        AppDriver.tap(alert.findViewById(R.id.cbAgree));
        AppDriver.tap(alert.findViewById(R.id.btnConfirm));
        assertTrue(alert.isFinishing());

        // 再次启动不再弹出
        Activity again = AppDriver.start().get();
        String next;
        while ((next = nextStarted(again)) != null) assertFalse(ALERT.equals(next));
    }

    private static void readPage(Activity page, String title, String asset) {
        assertEquals(title, ((TextView) page.findViewById(R.id.right_title)).getText().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
    }

    private static String nextStarted(Activity from) {
        android.content.Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
