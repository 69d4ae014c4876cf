package com.zenritec.function.searchBook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServerRunner;
import stubserver.TextbookApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Look up a book by ISBN (jobs.md 2.9): [Me] scan a book's bar code, pick the name the server knows, search its audio. */
@RunWith(StubServerRunner.class)
public class SearchBookByIsbnTest {
    @Test
    public void scannedIsbnOffersTheBookNameAndSearchesIt() throws Exception {
        TextbookApi.addBook("9787107000001", "小学英语三年级上册");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_tab_mine).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_setting) != null, 5000);
        main.findViewById(R.id.me_setting).findViewById(R.id.item_view).performClick();
        Intent scan = AppDriver.waitForStarted(main, "com.zxing.view.CaptureActivity");
        Bundle code = new Bundle();
        code.putString("code", "barCode");
        code.putString("result", "9787107000001");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", code));

        // "手动输入" first, then the names the server holds for the ISBN
        AppDriver.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
                && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing()
                && shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_info) != null, 20000);
        PopupWindow picker = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView names = picker.getContentView().findViewById(R.id.lv_info);
        assertEquals(2, names.getAdapter().getCount());
        TextView book = names.getAdapter().getView(1, null, names).findViewById(R.id.tv);
        assertEquals("小学英语三年级上册", book.getText().toString());
        names.performItemClick(null, 1, 1);
        Intent search = AppDriver.waitForStarted(main, "com.velnoro.search.activities.SearchComprehensiveVolumeActivity");
        assertEquals("9787107000001", search.getStringExtra("isbn"));
        assertEquals("小学英语三年级上册", search.getStringExtra("bookName"));
    }
}
