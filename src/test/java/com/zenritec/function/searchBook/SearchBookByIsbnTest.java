package com.zenritec.function.searchBook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.linkfandou.RobotScanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;
import stubserver.TextbookApi;

import static com.zenritec.chatui.activity.BookStoreTest.rowShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Look up a book by ISBN (jobs.md 2.9): [Me] scan a book's ISBN; the ISBN page lists the audio of the book the server names. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchBookByIsbnTest {
    @Test
    public void scannedIsbnListsTheAudioOfTheBookTheServerNames() throws Exception {
        TextbookApi.addBook("7107000001", "小学英语三年级上册");
        BookShopApi.addVolume("小学英语三年级上册 第一单元");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RobotScanTest.phoneOnVibrate();
        main.findViewById(R.id.ll_tab_mine).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_setting) != null, 5000);
        main.findViewById(R.id.me_setting).findViewById(R.id.item_view).performClick();
        Activity capture = AppDriver.open(AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity"));
        // 扫到 ISBN 时扫码页自己打开 ISBN 页（CaptureActivity.java:272-288），不把条码交回 [我]
        RobotScanTest.cameraSees(capture, "7107000001");
        Intent toIsbn = AppDriver.waitForStarted(capture, "com.velnoro.activity.ISBNActivity");
        assertEquals("7107000001", toIsbn.getStringExtra("EXTRA"));
        Activity isbn = AppDriver.open(toIsbn);
        AppDriver.idleUntil(() -> rowShows(isbn.findViewById(R.id.LV_content), "小学英语三年级上册 第一单元"), 20000);
    }

    @Test
    public void bookQrCodeScannedOnTheMeTabSearchesTheConfirmedBookName() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RobotScanTest.phoneOnVibrate();
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_setting) != null, 5000);
        AppDriver.tap(main.findViewById(R.id.me_setting).findViewById(R.id.item_view));
        Intent toScan = AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity");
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
