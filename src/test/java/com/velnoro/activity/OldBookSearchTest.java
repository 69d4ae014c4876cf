package com.velnoro.activity;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.BookShopFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;

import static com.zenritec.chatui.activity.BookStoreTest.rowWith;
import static com.zenritec.chatui.activity.BookStoreTest.toastShows;
import static org.junit.Assert.assertEquals;

/**
 * The old book-store search from the book store's home: nothing typed is refused, a keyword lists its
 * books, a book opens its detail; and an ISBN scanned from the 阅读 page lists the book's audio.
 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldBookSearchTest {
    @Test
    public void homeSearchListsMatchingBooksAndOpensOne() throws Exception {
        int label = BookShopApi.addLabel("童话");
        String cateId = BookShopApi.addBook(label, "海的女儿", "安徒生", "小美人鱼的故事", 1, "0", "sea-zh.mp3");
        BookShopApi.addBook(label, "丑小鸭", "安徒生", "天鹅的故事", 1, "0", "duck-zh.mp3");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.iv_reso_book) != null, 5000);
        main.findViewById(R.id.iv_reso_book).performClick();
        Activity shop = AppDriver.open(AppDriver.waitForStarted(main, BookShopFragmentActivity.class.getName()));
        AppDriver.idleUntil(() -> shop.findViewById(R.id.book_shop_search) != null, 10000);
        shop.findViewById(R.id.book_shop_search).performClick();
        Activity search = AppDriver.open(AppDriver.waitForStarted(shop, HomeSearchActivity.class.getName()));
        EditText key = search.findViewById(R.id.edt_searchpar);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> toastShows("请输入搜索关键字或选择标签"), 5000);
        key.setText("海的");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity result = AppDriver.open(AppDriver.waitForStarted(search, HomeSearchResultActivity.class.getName()));
        ListView list = result.findViewById(R.id.lv);
        AppDriver.idleUntil(() -> AppDriver.shownRow(list, "海的女儿") != null, 10000);
        assertEquals(-1, rowWith(list, "丑小鸭"));
        Screens.save(result, "home_search_result");
        AppDriver.tap(AppDriver.shownRow(list, "海的女儿"));
        assertEquals(cateId, AppDriver.waitForStarted(result, "com.velnoro.activity.bookinfo.BookInfoActivity").getStringExtra("EXTRA_CATAID"));
        AppDriver.tap(result.findViewById(R.id.tv_preTitle));   // under the back word 返回 at its left end
        org.junit.Assert.assertTrue(result.isFinishing());
    }

    @Test
    public void scannedIsbnListsTheBooksAudio() throws Exception {
        stubserver.TextbookApi.addBook("7530215595", "猜猜我有多爱你");
        BookShopApi.addVolume("猜猜我有多爱你 朗读");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        com.zenritec.chatui.linkfandou.RobotScanTest.phoneOnVibrate();
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.iv_reso_book) != null, 5000);
        main.findViewById(R.id.iv_reso_book).performClick();
        Activity shop = AppDriver.open(AppDriver.waitForStarted(main, BookShopFragmentActivity.class.getName()));
        AppDriver.idleUntil(() -> AppDriver.showsText(shop.getWindow().getDecorView(), "阅读") && shop.findViewById(R.id.tv_read_scan) != null, 10000);
        shop.findViewById(R.id.tv_read_scan).performClick();
        Activity capture = AppDriver.open(AppDriver.waitForStarted(shop, "com.zxing.view.CaptureActivity"));
        // 扫到 ISBN 时扫码页自己打开 ISBN 页（CaptureActivity.java:272-288），不把条码交回阅读页
        com.zenritec.chatui.linkfandou.RobotScanTest.cameraSees(capture, "7530215595");
        android.content.Intent toIsbn = AppDriver.waitForStarted(capture, "com.velnoro.activity.ISBNActivity");
        assertEquals("7530215595", toIsbn.getStringExtra("EXTRA"));
        Activity isbn = AppDriver.open(toIsbn);
        ListView volumes = isbn.findViewById(R.id.LV_content);
        AppDriver.idleUntil(() -> AppDriver.shownRow(volumes, "猜猜我有多爱你 朗读") != null, 10000);
        Screens.save(isbn, "isbn_volumes");
        AppDriver.tap(AppDriver.shownRow(volumes, "猜猜我有多爱你 朗读").findViewById(R.id.btn_volume_read));   // 阅读: how to listen
        org.junit.Assert.assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
