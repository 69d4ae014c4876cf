package com.zenritec.function.searchBook;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.linkfandou.RobotScanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;

import static com.zenritec.chatui.activity.BookStoreTest.rowShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Look up a book by ISBN: [Me] scan a book's ISBN; the ISBN page lists the audio of the book the server
 * names, or of the name typed for a book it does not know, which the server keeps for the next scan.
 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchBookByIsbnTest {
    /** Taps [我] › 扫一扫; returns what it starts (the scan page). */
    private static Intent toScanner(Activity main) {
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_setting) != null, 5000);
        AppDriver.tap(main.findViewById(R.id.me_setting).findViewById(R.id.item_view));
        return AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity");
    }

    /** The scan page sees the code and opens the ISBN page itself (CaptureActivity.java:272-288). */
    private static Activity scanIsbn(Activity main, String code) throws Exception {
        Activity capture = AppDriver.open(toScanner(main));
        RobotScanTest.cameraSees(capture, code);
        Intent toIsbn = AppDriver.waitForStarted(capture, "com.velnoro.activity.ISBNActivity");
        assertEquals(code, toIsbn.getStringExtra("EXTRA"));
        return AppDriver.open(toIsbn);
    }

    @Test
    public void bookNameTypedForAnUnknownIsbnIsFoundByTheNextScan() throws Exception {
        BookShopApi.addVolume("小学英语三年级上册 第一单元");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RobotScanTest.phoneOnVibrate();
        Activity isbn = scanIsbn(main, "7107000001");
        // neither the server nor Douban knows the book: the page asks for its name and lists that name's audio
        AppDriver.idleUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.ET_input_dialog_content) != null;
        }, 20000);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.ET_input_dialog_content)).setText("小学英语三年级上册");
        Screens.save(ask, "isbn-unknown-book-name");
        AppDriver.tap(ask.findViewById(R.id.BTN_dialog_extra));
        AppDriver.idleUntil(() -> rowShows(isbn.findViewById(R.id.LV_content), "小学英语三年级上册 第一单元"), 20000);
        Screens.save(isbn, "isbn-typed-book-name");
        AppDriver.tap(isbn.findViewById(R.id.tv_preTitle));   // under the back word 扫描 at its left end
        assertTrue(isbn.isFinishing());
        // the next scan of the code: the server names the book at once
        Activity again = scanIsbn(main, "7107000001");
        AppDriver.idleUntil(() -> rowShows(again.findViewById(R.id.LV_content), "小学英语三年级上册 第一单元"), 20000);
    }

    @Test
    public void bookQrCodeScannedOnTheMeTabSearchesTheConfirmedBookName() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RobotScanTest.phoneOnVibrate();
        Intent toScan = toScanner(main);
        Activity capture = AppDriver.open(toScan);
        RobotScanTest.cameraSees(capture, "[FD_BOOK][好饿的毛毛虫]");
        AppDriver.idleUntil(capture::isFinishing, 10000);
        shadowOf(main).receiveResult(toScan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // “图书名称”：书名在它的输入框里，点旁边的确定按书名搜索
        View input = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        Screens.save(shadowOf(main.getApplication()).getLatestPopupWindow(), "me-scan-book-name");
        assertEquals("好饿的毛毛虫", ((TextView) input.findViewById(R.id.et_dialog_input)).getText().toString());
        assertEquals(false, input.findViewById(R.id.ET_input_dialog_content).isShown()); // only its own input shows
        AppDriver.tap(input.findViewById(R.id.extra_button1));
        Intent search = AppDriver.waitForStarted(main, "com.velnoro.search.activities.SearchComprehensiveVolumeActivity");
        assertEquals("好饿的毛毛虫", search.getStringExtra("bookName"));
    }
}
