package com.zenritec.function.searchBook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.linkfandou.RobotScanTest;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;
import stubserver.TextbookApi;

import static com.zenritec.chatui.activity.BookStoreTest.rowShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Look up a book by ISBN (jobs.md 2.9): [Me] scan a book's ISBN; the ISBN page lists the audio of the book the server names. */
@RunWith(StubServerRunner.class)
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
}
