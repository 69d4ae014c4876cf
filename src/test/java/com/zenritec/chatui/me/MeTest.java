package com.zenritec.chatui.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.mall.CourseDetailActivity;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallApi;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's own screens, each from the start: log in, tap [Me], then the person's path. */
@RunWith(StubServerRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MeTest {
    /** Logs in, taps the [Me] tab and the item with the given id; returns the screen it starts. */
    static Activity fromMeTab(String mobile, int item, String screen) throws Exception {
        return meRow(AppDriver.login(mobile, "pw1234"), item, screen);
    }

    /** Taps the [Me] tab of the main screen and the item with the given id; returns the screen it starts. */
    public static Activity meRow(Activity main, int item, String screen) throws Exception {
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(item) != null, 5000);
        AppDriver.tap(main.findViewById(item));
        return AppDriver.open(AppDriver.waitForStarted(main, screen));
    }

    /** [Me] › 我的课程 (the member's bought courses) › the course's row: its detail page (mall CourseDetailActivity). */
    public static Activity courseDetail(Activity main, String course) throws Exception {
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_others) != null, 5000);
        AppDriver.tap(main.findViewById(R.id.me_others).findViewById(R.id.item_view));
        Activity mine = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.me.MyCourseActivity"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) mine.findViewById(R.id.listview_mycollection)).getRefreshableView();
        AppDriver.idleUntil(() -> com.zenritec.chatui.activity.BookStoreTest.rowShows(list, course), 10000);
        Screens.save(mine, "me-my-course");
        list.performItemClick(null, com.zenritec.chatui.activity.BookStoreTest.rowWith(list, course), 0);
        return AppDriver.open(AppDriver.waitForStarted(mine, CourseDetailActivity.class.getName()));
    }

    @Test
    public void changedNicknameReachesServer() throws Exception {
        String mobile = AppDriver.newAccount("pw1234");
        Activity info = fromMeTab(mobile, R.id.me_userinfo, "com.zenritec.chatui.me.UserInfoActivity");
        AppDriver.tap(info.findViewById(R.id.llyt_me_userinfo_nickname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.save(dialog, "me-nickname-input");
        assertEquals(false, dialog.findViewById(R.id.et_dialog_input).isShown()); // only its own input shows
        ((EditText) dialog.findViewById(R.id.ET_input_dialog_content)).setText("小明老师");
        AppDriver.tap(dialog.findViewById(R.id.BTN_dialog_extra));
        AppDriver.idleUntil(() -> "小明老师".equals(UserApi.byMobile(mobile).nickname), 10000);
        assertEquals("小明老师", ((android.widget.TextView) info.findViewById(R.id.TV_nick)).getText().toString());
    }

    @Test
    public void addedAddressIsListedBack() throws Exception {
        Activity info = fromMeTab(AppDriver.newAccount("pw1234"), R.id.me_userinfo, "com.zenritec.chatui.me.UserInfoActivity");
        AppDriver.tap(info.findViewById(R.id.llyt_me_userinfo_address));
        Intent toList = AppDriver.waitForStarted(info, "com.velnoro.activity.MyAddressActivity");
        Activity list = AppDriver.open(toList);
        AppDriver.tap(list.findViewById(R.id.rl_addaddress));
        Activity edit = AppDriver.open(AppDriver.waitForStarted(list, "com.velnoro.activity.EditAddressActivity"));
        ((EditText) edit.findViewById(R.id.EDT_receiver)).setText("王芳");
        ((EditText) edit.findViewById(R.id.EDT_mobile)).setText("13800001111");
        ((EditText) edit.findViewById(R.id.EDT_address)).setText("人民路 8 号");
        AppDriver.tap(edit.findViewById(R.id.TV_choiceArea));
        android.widget.PopupWindow area = shadowOf(edit.getApplication()).getLatestPopupWindow();
        com.velnoro.view.LinkageView wheels = area.getContentView().findViewById(R.id.linkageView);
        spin(wheels.getLevelView(0), "四川省");
        spin(wheels.getLevelView(1), "成都市");
        spin(wheels.getLevelView(2), "武侯区");
        Screens.save(area, "address_area");
        AppDriver.tap(area.getContentView().findViewById(R.id.TV_confirm));
        // 设为默认地址 stands beside the switch; the switch draws itself and turns on at a finger's touch
        com.velnoro.view.SelectorView selector = edit.findViewById(R.id.selectorView);
        TextView word = AppDriver.withText((android.view.View) selector.getParent(), "设为默认地址");
        assertTrue(word != null && word.isShown() && selector.isShown() && selector.getWidth() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        selector.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        com.zenritec.chatui.Screens.save(edit, "address_edit");
        AppDriver.tap(edit.findViewById(R.id.tools_view));
        AppDriver.idleUntil(edit::isFinishing, 10000);
        Activity listed = AppDriver.open(toList);
        ListView lv = listed.findViewById(R.id.LV_content);
        AppDriver.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10000);
        com.zenritec.chatui.Screens.save(listed, "addresses");
        assertTrue(AppDriver.showsText(lv, "地址:四川省成都市武侯区人民路 8 号"));
        assertTrue(MallApi.addresses(QuasaraApplication.user.getId()).get(0).contains("\"status\":0"));   // 默认地址
    }

    /** Drags an address picker's wheel up, a pixel at a time, until `item` stands in its middle. */
    public static void spin(kankan.wheel.widget.WheelView wheel, String item) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        while (!item.contentEquals(wheel.getViewAdapter().getItemText(wheel.getCurrentItem()))
                && wheel.getCurrentItem() + 1 < wheel.getViewAdapter().getItemsCount()) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, --y, 0));
        }
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(item, wheel.getViewAdapter().getItemText(wheel.getCurrentItem()).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // for Screens.save
    public void courseDetailShowsProductAndCollects() throws Exception {
        int product = MallApi.addProduct(1, "自然拼读课", "99", 2, "第一课");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int memberId = QuasaraApplication.getInstance().getMemberId();
        MallApi.addBought(memberId, product);
        Activity detail = courseDetail(main, "自然拼读课");
        TextView name = detail.findViewById(R.id.tv_class_name);
        AppDriver.idleUntil(() -> "自然拼读课".contentEquals(name.getText()), 10000);
        AppDriver.tap(detail.findViewById(R.id.collection));
        AppDriver.idleUntil(() -> MallApi.collections(memberId).contains(product), 10000);
    }

    @Test
    public void feedbackRefusesBadContactThenIsSent() throws Exception {
        Activity feedback = fromMeTab(AppDriver.newAccount("pw1234"), R.id.lfeedback, FeedbackActivity.class.getName());
        ((EditText) feedback.findViewById(R.id.et1)).setText("not-a-contact");
        ((EditText) feedback.findViewById(R.id.et2)).setText("扫码后没有反应");
        AppDriver.tap(feedback.findViewById(R.id.bt_ok));
        assertEquals("联系方式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et1)).setText("13800001111");
        AppDriver.tap(feedback.findViewById(R.id.bt_ok));
        assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
