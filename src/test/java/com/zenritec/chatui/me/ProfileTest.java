package com.zenritec.chatui.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My profile: introduction, my QR code and the material library tile, from the [Me] tab. */
@RunWith(StubServerRunner.class)
public class ProfileTest {
    private static Activity meTab(String mobile) throws Exception {
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_userinfo) != null, 5000);
        return main;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn with Screens.save (the avatar upload's picture compression needs the default mode)
    public void introductionIsRefusedBlankThenShown() throws Exception {
        Activity main = meTab(AppDriver.newAccount("pw1234"));
        AppDriver.tap(main.findViewById(R.id.me_userinfo));
        Activity info = AppDriver.open(AppDriver.waitForStarted(main, UserInfoActivity.class.getName()));
        Screens.save(info, "me-userinfo");
        AppDriver.tap(info.findViewById(R.id.llyt_me_userinfo_introduction));
        Intent ask = AppDriver.waitForStarted(info, SetIntroductionActivity.class.getName());
        Activity intro = AppDriver.open(ask);
        ((EditText) intro.findViewById(R.id.editText2)).setText("  ");
        Screens.save(intro, "me-introduction");
        AppDriver.tap(intro.findViewById(R.id.button_commit));
        assertEquals("请输入有效的个人介绍", ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.editText2)).setText("喜欢讲故事的英语老师");
        AppDriver.tap(intro.findViewById(R.id.button_commit));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        shadowOf(info).receiveResult(ask, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        assertEquals("喜欢讲故事的英语老师", ((TextView) info.findViewById(R.id.TV_introduction)).getText().toString());
        // 个人信息 › 我的二维码
        AppDriver.tap(AppDriver.withText(info.getWindow().getDecorView(), "我的二维码"));
        Activity qr = AppDriver.open(AppDriver.waitForStarted(info, ShowQRCodeActivity.class.getName()));
        Screens.save(qr, "me-userinfo-qrcode");
        assertEquals("我的二维码", ((TextView) qr.findViewById(R.id.right_title)).getText().toString());
        assertEquals(true, ((ImageView) qr.findViewById(R.id.iv_mQRCode)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        Activity main = meTab(mobile);
        AppDriver.tap(main.findViewById(R.id.me_userinfo));
        Activity info = AppDriver.open(AppDriver.waitForStarted(main, UserInfoActivity.class.getName()));
        AppDriver.tap(info.findViewById(R.id.llyt_me_payment));
        Intent pick = AppDriver.waitForStarted(info, "com.zenritec.function.main.homework.PicturePickedActivity");
        // the picture picker hands back the path of the photo the person chose
        java.io.File photo = new java.io.File(info.getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo.getPath()));
        AppDriver.idleUntil(() -> stubserver.FamilyApi.avatar(mobile) != null, 15000);
        org.junit.Assert.assertTrue(stubserver.FamilyApi.avatar(mobile).startsWith("http://word.example/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn with Screens.save (the avatar upload's picture compression needs the default mode)
    public void qrCodeNamesMyAccount() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        Activity main = meTab(mobile);
        AppDriver.tap(main.findViewById(R.id.me_userinfo_qrcode));
        Activity qr = AppDriver.open(AppDriver.waitForStarted(main, ShowQRCodeActivity.class.getName()));
        Screens.save(qr, "me-qrcode");
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_mQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("FD_USER_ACCOUNT:" + mobile, text);
    }
}
