package com.zenritec.chatui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old Me screens, orphans opened with the intent the app would build: change nickname, my barcode. */
@RunWith(StubServerRunner.class)
public class OldProfileTest {
    @Test
    public void nicknameOfSpacesIsRefusedThenNewNameIsSentOut() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        String[] heard = new String[1];
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                heard[0] = i.getStringExtra("nick");
            }
        }, new IntentFilter("modify_nick"));
        // nothing in the app starts ModifyNick
        Activity nick = AppDriver.open(new Intent(main, ModifyNick.class));
        ((EditText) nick.findViewById(R.id.nick)).setText("   ");
        nick.findViewById(R.id.modify).performClick();
        assertEquals("请输入有效昵称", ShadowToast.getTextOfLatestToast());
        assertNull(heard[0]);
        ((EditText) nick.findViewById(R.id.nick)).setText("小 明");
        nick.findViewById(R.id.modify).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("小 明", heard[0]);
        assertEquals(1, shadowOf(nick).getResultCode());
        assertEquals("小 明", shadowOf(nick).getResultIntent().getStringExtra("nick"));
        assertTrue(nick.isFinishing());
    }

    @Test
    public void barcodeNamesMeAsFriend() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // nothing in the app starts MyBarcodeActivity
        Activity code = AppDriver.open(new Intent(main, MyBarcodeActivity.class));
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.photo_big)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                // the image is the code alone; without this hint zxing's finder fails on a few user names
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals("FRIEND:" + QuasaraApplication.getInstance().getUserName(), text);
    }
}
