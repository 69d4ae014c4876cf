package com.velnoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BookShopApi;
import stubserver.DeviceApi;
import stubserver.StubServerRunner;

import static com.zenritec.chatui.activity.BookStoreTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old book-store screens that list books and audio: the book search's result rows, a fixed shelf of
 * the schedule's book store.
 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookSearchScreensTest {
    /** Lays the list out as a screen would (its rows measured) and returns the first row showing this text. */
    private static View laidOutRow(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return AppDriver.shownRow(list, text);
    }

    /** Logs in with a robot bound and shows the Robot tab. */
    private static Activity loginWithRobot(String epalId) throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 521, "小明", epalId, "qy");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 521).commit();
        Activity main = AppDriver.login(mobile, "pw1234");
        main.findViewById(R.id.ll_tab_device).performClick();
        AppDriver.idleUntil(() -> epalId.equals(QuasaraApplication.boundmachine), 10000);
        return main;
    }

    @Test
    public void searchBookResultRowsShowMatchesAndOpenTheBook() throws Exception {
        String cateId = BookShopApi.addBook(1, "狐狸与乌鸦", "伊索", "狐狸骗肉的故事", 1);
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // SearchBookNavActivity: nothing in the app starts it; opened as its own screen
        Activity nav = AppDriver.open(new Intent(main, SearchBookNavActivity.class));
        EditText key = nav.findViewById(R.id.et_searchKey);
        key.setText("狐狸与");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent toResult = AppDriver.waitForStarted(nav, SearchBookResultActivity.class.getName());
        assertEquals("狐狸与", toResult.getStringExtra("searchKey"));
        Activity result = AppDriver.open(toResult);
        ListView list = result.findViewById(R.id.lv_content);
        AppDriver.idleUntil(() -> list.getAdapter() != null, 10000);
        View row = laidOutRow(list, "狐狸与乌鸦");
        assertEquals(true, AppDriver.showsText(row, "伊索"));
        AppDriver.tap(row);
        Activity book = AppDriver.open(AppDriver.waitForStarted(result, BookInfoActivity.class.getName()));
        AppDriver.idleUntil(() -> AppDriver.showsText(book.getWindow().getDecorView(), "库存:1"), 10000);
        assertEquals("0.0", ((android.widget.TextView) book.findViewById(R.id.bookinfo_cost)).getText().toString());   // its price
    }

    @Test
    public void searchBookResultKeepsTheWholeTerm() throws Exception {
        BookShopApi.addBook(1, "Frog & Toad", "Arnold Lobel", "Two friends", 1);
        BookShopApi.addBook(1, "Frog Went Courting", "John Langstaff", "A song", 1);
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity result = AppDriver.open(new Intent(main, SearchBookResultActivity.class).putExtra("searchKey", "Frog & Toad"));
        ListView list = result.findViewById(R.id.lv_content);
        AppDriver.idleUntil(() -> list.getAdapter() != null, 10000);
        assertEquals(true, laidOutRow(list, "Frog & Toad") != null);
        assertEquals(null, laidOutRow(list, "Frog Went Courting"));
    }

    @Test
    public void scheduleBookStoreShelfListsItsBooksAndGivesOnesAudio() throws Exception {
        // 书城的四个固定书架(标签 1-4：首页封面、专家推荐、中文绘本、英文绘本)，每个一本书
        BookShopApi.addBook(1, "春天来了", "佚名", "春天的故事", 1);
        BookShopApi.addBook(2, "好饿的毛毛虫", "艾瑞·卡尔", "毛毛虫的故事", 1);
        BookShopApi.addBook(3, "小鸭找妈妈", "佚名", "小鸭的故事", 1, "0", "duck-mom.mp3");
        BookShopApi.addBook(4, "Brown Bear", "Bill Martin", "A picture book", 1);
        Activity add = com.zenritec.chatui.linkfandou.RobotScheduleTest.scheduleForm(loginWithRobot("epal-9102"), "epal-9102", "绘本启蒙课");
        add.findViewById(R.id.ll_source).performClick();
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "书院"));
        Activity shop = AppDriver.open(AppDriver.waitForStarted(add, "com.zenritec.chatui.function.schedule.BookShopActivityForSchedule"));
        ListView shelves = shop.findViewById(R.id.lv_content);
        AppDriver.idleUntil(() -> AppDriver.shownRow(shelves, "中文绘本") != null   // the shelf with its cover
                && ((android.view.ViewGroup) AppDriver.shownRow(shelves, "中文绘本").findViewById(R.id.recycle_bookshop_content)).getChildCount() > 0, 10000);
        Screens.save(shop, "schedule_book_store");
        AppDriver.tap(AppDriver.shownRow(shelves, "中文绘本").findViewById(R.id.tv_bookshop_listview_content_more));
        Intent toShelf = AppDriver.waitForStarted(shop, BookShopListActivity.class.getName());
        assertEquals(3, toShelf.getIntExtra("label", -1));
        Activity shelf = AppDriver.open(toShelf);
        ListView books = shelf.findViewById(R.id.LV_search);
        AppDriver.idleUntil(() -> AppDriver.shownRow(books, "小鸭找妈妈") != null, 10000);
        Screens.save(shelf, "book_shelf_list");
        AppDriver.tap(AppDriver.shownRow(books, "小鸭找妈妈"));
        AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                && rowWith(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.LV_content), "中文") >= 0, 10000);
        ListView languages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.LV_content);
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "中文"));
        Intent back = AppDriver.waitForStarted(shelf, "com.zenritec.chatui.function.schedule.AddScheduleActivity");
        assertEquals("小鸭找妈妈", back.getStringExtra("audioName"));
        // the book's cover on the store's own shelf gives its audio too
        ((android.view.ViewGroup) AppDriver.shownRow(shelves, "中文绘本").findViewById(R.id.recycle_bookshop_content)).getChildAt(0).performClick();
        AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000);
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "中文"));
        assertEquals("小鸭找妈妈", shadowOf(shop).getResultIntent().getStringExtra("audioName"));
    }
}
