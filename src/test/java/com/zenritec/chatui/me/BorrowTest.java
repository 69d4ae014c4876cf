package com.zenritec.chatui.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.activity.BookStoreTest;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** Book lending: my borrowed books are listed; choosing one and giving the parcel's express number returns it. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorrowTest {
    private static boolean tip(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void borrowedBookIsReturnedWithExpressNumber() throws Exception {
        String book = BookShopApi.addBook(BookShopApi.addLabel("名著"), "小王子", "圣埃克苏佩里", "一个小王子的故事", 1);
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int memberId = QuasaraApplication.getInstance().getMemberId();
        int loan = BookShopApi.lend(memberId, book);

        // nothing in the app starts MyBorrowActivity
        Activity mine = AppDriver.open(new Intent(main, MyBorrowActivity.class));
        ListView borrowed = mine.findViewById(R.id.LV_content);
        AppDriver.idleUntil(() -> BookStoreTest.rowShows(borrowed, "小王子"), 10000);
        mine.findViewById(R.id.T_toborrow).performClick();
        Activity select = AppDriver.open(AppDriver.waitForStarted(mine, "com.velnoro.activity.BookReturnSelectedActivity"));
        ListView books = select.findViewById(R.id.lv_content);
        AppDriver.idleUntil(() -> books.getAdapter() != null && books.getAdapter().getCount() == 1, 10000);
        books.getAdapter().getView(0, null, books).findViewById(R.id.bookreturnselected_GridView_content_chk_select).performClick();
        Screens.save(select, "borrow_return_select");
        AppDriver.tap(select.findViewById(R.id.btn_affirm));
        Activity parcel = AppDriver.open(AppDriver.waitForStarted(select, "com.velnoro.activity.MyReturningBookActivity"));
        AppDriver.tap(parcel.findViewById(R.id.tv_returningbook));
        AppDriver.idleUntil(() -> tip("必填信息不能为空"), 5000);
        ((EditText) parcel.findViewById(R.id.EDT_expresscompany)).setText("顺丰");
        ((EditText) parcel.findViewById(R.id.EDT_expressno)).setText("SF1234567890");
        Screens.save(parcel, "borrow_returning");
        AppDriver.tap(parcel.findViewById(R.id.tv_returningbook));
        AppDriver.idleUntil(() -> tip("还书成功"), 10000);
        assertEquals(1, BookShopApi.loanStatus(memberId, loan));
    }
}
