package com.zenritec.chatui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.activity.BookStoreTest;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.linkfandou.RobotGuardianQuestionTest;
import com.zenritec.chatui.linkfandou.RobotTabTest;
import com.zenritec.chatui.mall.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import stubserver.MallApi;
import stubserver.StubServerRunner;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collections and my classes: an audio collected and added on its detail page is listed in both. */
@RunWith(StubServerRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CollectionsTest {
    @Test
    public void collectedAndAddedAudioListedThenUncollected() throws Exception {
        int song = MallApi.addProduct(4, "英文儿歌", "19", 1, "第一首");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int memberId = QuasaraApplication.getInstance().getMemberId();
        // another account has bought and collected the same audio; deletes in this account leave its entries
        int other = UserApi.byMobile(AppDriver.newAccount("pw1234")).id;
        MallApi.addBought(other, song);
        MallApi.addCollection(other, song);
        // [Res] › 英语 › 搜索: the searched audio's row opens its detail page
        BookStoreTest.resourceTile(main, R.id.iv_reso_english);
        Activity courses = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.function.qualityCourse.activity.ExhibitedCourseActivity"));
        AppDriver.tap(courses.findViewById(R.id.vSearchNav));
        Activity search = AppDriver.open(AppDriver.waitForStarted(courses, "com.zenritec.function.qualityCourse.activity.SearchCourseActivity"));
        ((android.widget.EditText) search.findViewById(R.id.editText)).setText("英文儿歌");
        AppDriver.tap(search.findViewById(R.id.tvSearch));
        RecyclerView[] found = new RecyclerView[1];
        AppDriver.idleUntil(() -> (found[0] = search.findViewById(R.id.rvContents)) != null
                && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == 1, 10000);
        RecyclerView.ViewHolder row = found[0].getAdapter().createViewHolder(found[0], found[0].getAdapter().getItemViewType(0));
        found[0].getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Activity detail = AppDriver.open(AppDriver.waitForStarted(search, CourseDetailActivity.class.getName()));
        TextView name = detail.findViewById(R.id.tv_class_name);
        AppDriver.idleUntil(() -> "英文儿歌".contentEquals(name.getText()), 10000);
        AppDriver.tap(detail.findViewById(R.id.collection));
        AppDriver.idleUntil(() -> MallApi.collections(memberId).contains(song), 10000);
        AppDriver.tap(detail.findViewById(R.id.buy_at_once));
        AppDriver.idleUntil(() -> !detail.findViewById(R.id.buy_at_once).isClickable(), 10000);

        // nothing in the app starts MyClassActivity
        ListView classes = ((PullToRefreshListView) AppDriver.open(new Intent(main, MyClassActivity.class))
                .findViewById(R.id.recyclerview)).getRefreshableView();
        AppDriver.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() >= 1
                && BookStoreTest.rowShows(classes, "英文儿歌"), 10000);
        // a finger's long-press on the row asks 是否删除该音频; 确定 deletes it
        AppDriver.longPress(AppDriver.shownRow(classes, "英文儿歌"));
        assertTrue(AppDriver.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否删除该音频"));
        Screens.save(ShadowDialog.getLatestDialog(), "myclass-delete-prompt");
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));
        AppDriver.idleUntil(() -> !BookStoreTest.rowShows(classes, "英文儿歌"), 10000);
        assertTrue(!MallApi.bought(memberId).contains(song));
        assertTrue(MallApi.bought(other).contains(song));

        // nothing in the app starts MyCollectionActivity
        Activity mine = AppDriver.open(new Intent(main, MyCollectionActivity.class));
        ListView collected = ((PullToRefreshListView) mine.findViewById(R.id.new_class_report_listview)).getRefreshableView();
        AppDriver.idleUntil(() -> collected.getAdapter() != null && BookStoreTest.rowShows(collected, "英文儿歌"), 10000);
        Screens.save(mine, "mycollection-list");
        AppDriver.longPress(AppDriver.shownRow(collected, "英文儿歌"));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_extra));
        AppDriver.idleUntil(() -> MallApi.collections(memberId).isEmpty(), 10000);
        assertTrue(MallApi.collections(memberId).isEmpty());
        assertTrue(MallApi.collections(other).contains(song));
    }

    /** 我的收藏 / 我的教材 (one layout): an empty list shows its tip; once listed, the first row sits right under the title bar. */
    @Test
    public void emptyListsShowTheirTipAndRowsSitUnderTheTitle() throws Exception {
        int course = MallApi.addProduct(1, "牛津阅读课", "59", 2, "第一课");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        Activity collections = AppDriver.open(new Intent(main, MyCollectionActivity.class));
        AppDriver.idleUntil(() -> AppDriver.withText(collections.getWindow().getDecorView(), "您还没有收藏").isShown(), 10000);
        Screens.save(collections, "mycollection-empty");
        Activity courses = myCourses(main);
        AppDriver.idleUntil(() -> AppDriver.withText(courses.getWindow().getDecorView(), "您还没有购买的课程").isShown(), 10000);
        Screens.save(courses, "me-my-course-empty");
        MallApi.addCollection(QuasaraApplication.getInstance().getMemberId(), course);
        MallApi.addBought(QuasaraApplication.getInstance().getMemberId(), course);
        Activity collected = AppDriver.open(new Intent(main, MyCollectionActivity.class));
        assertEquals(titleBottom(collected), rowTop(collected, R.id.new_class_report_listview, "牛津阅读课"));
        Screens.save(collected, "mycollection-rows");
        Activity bought = myCourses(main);
        assertEquals(titleBottom(bought), rowTop(bought, R.id.listview_mycollection, "牛津阅读课"));
        Screens.save(bought, "me-my-course-rows");
    }

    /** A full page of collections: pulling up for an empty next page keeps the list open. */
    @Test
    public void pullingUpPastAFullPageKeepsTheList() throws Exception {
        int course = MallApi.addProduct(1, "满页收藏课", "9", 2, "第一课");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        for (int i = 0; i < 20; i++) MallApi.addCollection(QuasaraApplication.getInstance().getMemberId(), course);
        Activity mine = AppDriver.open(new Intent(main, MyCollectionActivity.class));
        PullToRefreshListView pull = mine.findViewById(R.id.new_class_report_listview);
        ListView rows = pull.getRefreshableView();
        AppDriver.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 20, 10000);
        rows.setSelection(19);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, pull.getHeight() - 10, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 10, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("已经没有更多数据了~~"), 10000);
        assertTrue(!mine.isFinishing() && rows.getAdapter().getCount() == 20);
    }

    /** A collected product taken off the mall meanwhile: tapping its row says 获取失败. */
    @Test
    public void aCollectionWhoseProductIsGoneSaysSo() throws Exception {
        int gone = MallApi.addProduct(1, "下架的收藏课", "9", 2, "第一课");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        MallApi.addCollection(QuasaraApplication.getInstance().getMemberId(), gone);
        Activity mine = AppDriver.open(new Intent(main, MyCollectionActivity.class));
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.new_class_report_listview)).getRefreshableView();
        AppDriver.idleUntil(() -> AppDriver.shownRow(rows, "下架的收藏课") != null, 10000);
        // the mall's back office takes the product off; the stand-in then answers its details with an error
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(MallApi.class, "PRODUCTS")).remove(gone);
        AppDriver.tap(AppDriver.shownRow(rows, "下架的收藏课"));
        AppDriver.idleUntil(() -> BookStoreTest.toastShows("获取失败"), 10000);
    }

    /** [Me] › 我的教材 (MyCourseActivity). */
    private static Activity myCourses(Activity main) throws Exception {
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(R.id.me_others) != null, 5000);
        AppDriver.tap(main.findViewById(R.id.me_others).findViewById(R.id.item_view));
        return AppDriver.open(AppDriver.waitForStarted(main, MyCourseActivity.class.getName()));
    }

    private static int titleBottom(Activity screen) {
        View bar = (View) screen.findViewById(R.id.right_title).getParent();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        return at[1] + bar.getHeight();
    }

    /** The window y of the list's shown row with this text, once it is listed. */
    private static int rowTop(Activity screen, int list, String text) {
        ListView rows = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
        AppDriver.idleUntil(() -> AppDriver.shownRow(rows, text) != null, 10000);
        int[] at = new int[2];
        AppDriver.shownRow(rows, text).getLocationInWindow(at);
        return at[1];
    }

    /** 我的音频: a row's 推送 lists the product's audios and sends the picked one to the bound robot; 加入计划 opens the schedule form with the picked audio. */
    @Test
    public void audioRowPushesAPickedAudioToTheRobotAndAddsOneToAPlan() throws Exception {
        int song = MallApi.addProduct(4, "英文童谣", "29", 1, "第一首", "第二首");
        String mp3 = "https://source.example/wechat/wechatImages/mall/mp3/" + song;
        Activity main = AppDriver.login(RobotTabTest.accountWithRobot("epal-7661"), "pw1234");
        AppDriver.idleUntil(() -> "epal-7661".equals(QuasaraApplication.boundmachine), 10000);
        MallApi.addBought(QuasaraApplication.getInstance().getMemberId(), song);
        Activity mine = AppDriver.open(new Intent(main, MyClassActivity.class));
        ListView classes = ((PullToRefreshListView) mine.findViewById(R.id.recyclerview)).getRefreshableView();
        AppDriver.idleUntil(() -> classes.getAdapter() != null && AppDriver.shownRow(classes, "英文童谣") != null, 10000);
        // 推送: the product's audios are listed; the second goes to the robot, whose answer shows 推送成功
        AppDriver.tap(AppDriver.shownRow(classes, "英文童谣").findViewById(R.id.btn_push));
        ListView audios = audioList();
        Screens.save(ShadowDialog.getLatestDialog(), "myclass-audio-list");
        AppDriver.tap(AppDriver.shownRow(audios, "第二首"));
        assertEquals("epal_url_play:" + mp3 + "/2", RobotGuardianQuestionTest.lastCmd("epal-7661"));
        // a group recommendation's reply arriving meanwhile is no answer to the push
        RobotGuardianQuestionTest.robotSays("13800007662", "grouprecommend_success", 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .noneMatch(t -> t.getView() != null && AppDriver.showsText(t.getView(), "推送成功")));
        RobotGuardianQuestionTest.robotSays("epal-7661", "epal_url_play_ack", 0);
        AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> t.getView() != null && AppDriver.showsText(t.getView(), "推送成功")), 10000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .noneMatch(t -> t.getView() != null && AppDriver.showsText(t.getView(), "操作失败")));
        // 加入计划: the picked audio opens the schedule form as its source, named by the product
        AppDriver.tap(AppDriver.shownRow(classes, "英文童谣").findViewById(R.id.schedule));
        AppDriver.tap(AppDriver.shownRow(audioList(), "第一首"));
        Intent form = AppDriver.waitForStarted(mine, "com.zenritec.chatui.function.schedule.AddScheduleActivity");
        assertEquals(mp3 + "/1", form.getStringExtra("source"));
        Activity add = AppDriver.open(form);
        assertEquals("英文童谣", ((TextView) add.findViewById(R.id.tv_source)).getText().toString());
        Screens.save(add, "myclass-add-schedule");
    }

    /** The audio list the row's 推送/加入计划 shows (push_to_epal), once it holds the product's audios. */
    private static ListView audioList() {
        ListView[] list = new ListView[1];
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.listview)) != null && list[0].getChildCount() == 2, 10000);
        return list[0];
    }
}
