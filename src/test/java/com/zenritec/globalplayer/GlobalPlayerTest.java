package com.zenritec.globalplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.velnoro.db.DataBaseManager;
import com.zenritec.globalplayer.service.BackgroundPlayService;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The global music player, from the start: [资源] › 绘本 › 阅读 page › a listened book › 手机试听, then next and the playlist. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalPlayerTest {
    @Test
    public void playlistPlaysAndPagesInBackground() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // 手机上以前听过的两本（后台播放服务写下的收听记录，在本机的库里）
        String[][] songs = {{"小星星", "http://127.0.0.1/a.mp3"}, {"两只老虎", "http://127.0.0.1/b.mp3"}};
        for (int i = 0; i < songs.length; i++) {
            ContentValues row = new ContentValues();
            row.put("bid", String.valueOf(i + 1));
            row.put("name", songs[i][0]);
            row.put("xmlymp3", songs[i][1]);
            DataBaseManager.getInstance().insert("readhistory", row);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs[i][1]), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.iv_reso_book) != null, 5000);
        main.findViewById(R.id.iv_reso_book).performClick();
        Activity shop = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.BookShopFragmentActivity"));
        ListView[] history = new ListView[1];
        AppDriver.idleUntil(() -> (history[0] = shop.findViewById(R.id.lv_read_readhistory)) != null
                && history[0].getAdapter() != null && history[0].getAdapter().getCount() == 2, 10000);
        history[0].performItemClick(null, 0, 0);
        Screens.save(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "read-listen-options");
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "手机试听"));
        // 系统把 startService 的 intent 交给后台播放服务
        Intent start;
        while (!(start = shadowOf(shop).getNextStartedService()).hasExtra("music")) ;
        Robolectric.buildService(BackgroundPlayService.class, start).create().startCommand(0, 1);
        Activity player = AppDriver.open(AppDriver.waitForStarted(shop, PlayerActivity.class.getName()));
        TextView name = player.findViewById(R.id.tv_readdetail_audioname);
        AppDriver.idleUntil(() -> "小星星".equals(name.getText().toString())
                && MediaPlayerHelper.getInstance().getCurrentStatus() == MediaPlayerHelper.Status.PLAY, 5000);

        Screens.save(player, "music_player");
        ImageView controller = player.findViewById(R.id.iv_readdetail_controller);
        AppDriver.tap(controller);   // 暂停：按钮换成绿色的播放
        assertEquals(R.drawable.fs_play, shadowOf(controller.getDrawable()).getCreatedFromResId());
        Screens.save(player, "music_player_paused");
        AppDriver.tap(player.findViewById(R.id.iv_readdetail_pre));
        assertEquals("没有上一首", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(player.findViewById(R.id.iv_readdetail_next));
        while (!(start = shadowOf(player).getNextStartedService()).hasExtra("music")) ;
        Robolectric.buildService(BackgroundPlayService.class, start).create().startCommand(0, 2);
        AppDriver.idleUntil(() -> "两只老虎".equals(name.getText().toString()), 5000);

        AppDriver.tap(player.findViewById(R.id.ib_readdetail_playlist));
        Activity list = AppDriver.open(AppDriver.waitForStarted(player, PlayListActivity.class.getName()));
        ListView lv = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("http://127.0.0.1/b.mp3", MediaPlayerHelper.getInstance().getCurrentPlayMusic().getMusicUrl());
        AppDriver.tap(player.findViewById(R.id.ll_back));
        assertTrue(player.isFinishing());
    }

    /** 收听中的流出错：报播放失败，服务自行停下；服务销毁之后，再听一本照样能放 */
    @Test
    public void aStreamErrorFailsAndALaterPlayStillPlays() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // 上一例的两本，主键也相同：本机的库不随用例清空，哪一例先跑，库里都只是这两行
        for (String[] book : new String[][]{{"1", "小星星", "http://127.0.0.1/a.mp3"}, {"2", "两只老虎", "http://127.0.0.1/b.mp3"}}) {
            ContentValues row = new ContentValues();
            row.put("bid", book[0]);
            row.put("name", book[1]);
            row.put("xmlymp3", book[2]);
            DataBaseManager.getInstance().insert("readhistory", row);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(book[2]), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // 第一本的流放到 1 秒时出错
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp3")).scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.iv_reso_book) != null, 5000);
        main.findViewById(R.id.iv_reso_book).performClick();
        Activity shop = AppDriver.open(AppDriver.waitForStarted(main, "com.zenritec.chatui.activity.BookShopFragmentActivity"));
        ServiceController<BackgroundPlayService> failed = listen(shop, 0);
        Activity player = AppDriver.open(AppDriver.waitForStarted(shop, PlayerActivity.class.getName()));
        AppDriver.idleUntil(() -> MediaPlayerHelper.getInstance().getCurrentStatus() == MediaPlayerHelper.Status.PLAY, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MediaPlayerHelper.Status.FAIL, MediaPlayerHelper.getInstance().getCurrentStatus());
        assertTrue(AppDriver.showsText(ShadowToast.getLatestToast().getView(), "播放失败"));
        assertTrue(shadowOf(failed.get()).isStoppedBySelf());
        // 离开播放页；不再有界面绑着这个自行停下的服务时，系统销毁它
        AppDriver.tap(player.findViewById(R.id.ll_back));
        failed.destroy();

        listen(shop, 1);
        AppDriver.idleUntil(() -> MediaPlayerHelper.getInstance().getCurrentStatus() == MediaPlayerHelper.Status.PLAY, 5000);
        assertEquals("http://127.0.0.1/b.mp3", MediaPlayerHelper.getInstance().getCurrentPlayMusic().getMusicUrl());
    }

    /** 阅读页收听记录里的第 item 本 › 手机试听；系统把 startService 的 intent 交给一个新的后台播放服务 */
    private static ServiceController<BackgroundPlayService> listen(Activity shop, int item) {
        ListView[] history = new ListView[1];
        AppDriver.idleUntil(() -> (history[0] = shop.findViewById(R.id.lv_read_readhistory)) != null
                && history[0].getAdapter() != null && history[0].getAdapter().getCount() == 2, 10000);
        history[0].performItemClick(null, item, item);
        AppDriver.tap(com.zenritec.chatui.linkfandou.RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "手机试听"));
        Intent start;
        while (!(start = shadowOf(shop).getNextStartedService()).hasExtra("music")) ;
        return Robolectric.buildService(BackgroundPlayService.class, start).create().startCommand(0, 1);
    }
}
