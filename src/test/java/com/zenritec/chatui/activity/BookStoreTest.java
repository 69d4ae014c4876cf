package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnoro.activity.bookinfo.BookInfoActivity;
import com.velnoro.db.DataBaseManager;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The audio book store from [Res] › 绘本: a category's book, its detail, listening, its audio in the
 * store, collecting it; the 阅读 page's search by book name; the volume search from [Res] › 音乐.
 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookStoreTest {
    /** [资源] › one of its tiles (its picture loaded), drawing the tab first. */
    public static void resourceTile(Activity main, int tile) throws Exception {
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(tile) != null
                && ((android.widget.ImageView) main.findViewById(tile)).getDrawable() != null, 5000);
        Screens.save(main, "resource_tab");
        AppDriver.tap(main.findViewById(tile));
    }

    /** The popup window the app showed last. */
    static PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the app's latest toast (plain or with its own view) shows this text. */
    public static boolean toastShows(String text) {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t != null && (text.equals(ShadowToast.getTextOfLatestToast()) || t.getView() != null && AppDriver.showsText(t.getView(), text));
    }

    /** Whether a row of the list, as its adapter draws it, shows this text (whether or not the list is laid out). */
    public static boolean rowShows(android.widget.AdapterView<?> list, String text) {
        return rowWith(list, text) >= 0;
    }

    /** The position of the first row of the list that shows this text, or -1. */
    public static int rowWith(android.widget.AdapterView<?> list, String text) {
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppDriver.showsText(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    @Test
    public void storeTurnedSidewaysStillShowsOnePage() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        resourceTile(main, R.id.iv_reso_book);
        ActivityController<BookShopFragmentActivity> shop = Robolectric.buildActivity(BookShopFragmentActivity.class,
                AppDriver.waitForStarted(main, BookShopFragmentActivity.class.getName())).setup();
        shop.recreate();
        int pages = 0;
        for (androidx.fragment.app.Fragment f : shop.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content) pages++;
        }
        assertEquals(1, pages);
    }

    @Test
    public void homeListsBookWhoseDetailPlaysItsAudio() throws Exception {
        int label = BookShopApi.addLabel("睡前故事");
        String cateId = BookShopApi.addBook(label, "小熊过河", "王一", "一只小熊过河的故事。".repeat(30), 2, "0", "bear-zh.mp3");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        resourceTile(main, R.id.iv_reso_book);
        Activity shop = AppDriver.open(AppDriver.waitForStarted(main, BookShopFragmentActivity.class.getName()));
        View[] book = new View[1];
        AppDriver.idleUntil(() -> (book[0] = AppDriver.withText(shop.getWindow().getDecorView(), "小熊过河")) != null, 10000);
        View item = book[0];
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        Screens.save(shop, "book_store_home");
        AppDriver.tap(shop.findViewById(R.id.chk_middle));
        AppDriver.tap(shop.findViewById(R.id.chk_left));   // 睡前故事
        assertTrue(((android.widget.CheckBox) shop.findViewById(R.id.chk_left)).isChecked());
        AppDriver.tap(item);
        Intent toDetail = AppDriver.waitForStarted(shop, "com.velnoro.activity.bookinfo.BookInfoActivity");
        ActivityController<BookInfoActivity> page = Robolectric.buildActivity(BookInfoActivity.class, toDetail).setup();
        Activity detail = page.get();
        TextView title = detail.findViewById(R.id.tv_bookinfo_title);
        AppDriver.idleUntil(() -> "小熊过河".contentEquals(title.getText()), 10000);
        Screens.save(detail, "book_info");
        // 简介先收起为三行，展开显示更多
        TextView blurb = detail.findViewById(R.id.tv_blInfo_desc);
        int folded = blurb.getHeight();
        AppDriver.tap(detail.findViewById(R.id.tv_blInfo_more));
        Screens.save(detail, "book_info_blurb_open");
        assertTrue(folded + " px high, then " + blurb.getHeight(), blurb.getHeight() > folded);

        AppDriver.tap(detail.findViewById(R.id.tv_audition));
        PopupWindow how = popup();
        Screens.save(how, "book_info_listen_options");
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(how, "手机试听"));
        AppDriver.idleUntil(() -> popup() != how, 5000);
        ListView languages = popup().getContentView().findViewById(R.id.lv_view_list);
        assertEquals("中文", languages.getAdapter().getItem(0));
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(popup(), "中文"));
        AppDriver.idleUntil(() -> toastShows("开始试听"), 10000);

        // 加入到推送列表: the store's audio of that name (SearchVolumeActivity)
        BookShopApi.addVolume("小熊过河 故事音频");
        AppDriver.tap(detail.findViewById(R.id.tv_audition));
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(popup(), "加入到推送列表"));
        Activity volumes = AppDriver.open(AppDriver.waitForStarted(detail, SearchVolumeActivity.class.getName()));
        AppDriver.idleUntil(() -> rowShows(volumes.findViewById(R.id.lv_volumes), "小熊过河 故事音频"), 10000);
        Screens.save(volumes, "book_store_volumes");

        // collect: kept on the phone when the page is left
        AppDriver.tap(detail.findViewById(R.id.chb_enshrine));
        assertTrue(toastShows("收藏成功"));
        page.pause().stop().destroy();
        assertTrue(DataBaseManager.getInstance().isExit("collection", "cateId=?", new String[]{cateId}));
    }

    @Test
    public void volumeSearchFromResourceTabListsMatches() throws Exception {
        BookShopApi.addVolume("小熊过河 第一集");
        BookShopApi.addVolume("小猫钓鱼");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        resourceTile(main, R.id.iv_reso_music);
        Activity search = AppDriver.open(AppDriver.waitForStarted(main, "com.velnoro.search.activities.SearchComprehensiveVolumeActivity"));
        ((android.widget.EditText) search.findViewById(R.id.et_input_nav)).setText("小熊");
        AppDriver.tap(search.findViewById(R.id.cancel_tv));
        AppDriver.idleUntil(() -> {
            ListView found = search.findViewById(R.id.lv_searchedReslut);
            return rowShows(found, "小熊过河 第一集") && !rowShows(found, "小猫钓鱼");
        }, 10000);
        Screens.save(search, "volume_search");
    }

    @Test
    public void volumeSearchKeepsItsKeywordWhenTheScreenTurns() throws Exception {
        BookShopApi.addVolume("小鹿跳舞");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        resourceTile(main, R.id.iv_reso_music);
        ActivityController<com.velnoro.search.activities.SearchComprehensiveVolumeActivity> page = Robolectric.buildActivity(
                com.velnoro.search.activities.SearchComprehensiveVolumeActivity.class,
                AppDriver.waitForStarted(main, "com.velnoro.search.activities.SearchComprehensiveVolumeActivity")).setup();
        ((android.widget.EditText) page.get().findViewById(R.id.et_input_nav)).setText("小鹿");
        AppDriver.tap(page.get().findViewById(R.id.cancel_tv));
        AppDriver.idleUntil(() -> rowShows(page.get().findViewById(R.id.lv_searchedReslut), "小鹿跳舞"), 10000);
        page.recreate();
        AppDriver.idleUntil(() -> rowShows(page.get().findViewById(R.id.lv_searchedReslut), "小鹿跳舞"), 10000);
    }

    @Test
    public void readTabFindsBookAudioByName() throws Exception {
        BookShopApi.addVolume("月亮的味道 朗读");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        resourceTile(main, R.id.iv_reso_book);
        Activity shop = AppDriver.open(AppDriver.waitForStarted(main, BookShopFragmentActivity.class.getName()));
        AppDriver.idleUntil(() -> AppDriver.withText(shop.getWindow().getDecorView(), "阅读") != null && shop.findViewById(R.id.tv_read_search) != null, 10000);
        AppDriver.tap(AppDriver.withText(shop.getWindow().getDecorView(), "阅读"));
        AppDriver.tap(shop.findViewById(R.id.tv_read_search));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.ET_input_dialog_content)).setText("月亮的味道");
        AppDriver.tap(ask.findViewById(R.id.BTN_dialog_extra));
        Activity search = AppDriver.open(AppDriver.waitForStarted(shop, "com.velnoro.search.activities.SearchComprehensiveVolumeActivity"));
        AppDriver.idleUntil(() -> rowShows(search.findViewById(R.id.lv_searchedReslut), "月亮的味道 朗读"), 10000);
        Screens.save(shop, "book_store_read");
    }
}
