package com.velnoro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.activity.BookShopFragmentActivity;
import com.zenritec.chatui.activity.channel.ChannelDetailActivity;
import com.zenritec.globalplayer.service.BackgroundPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerRunner;

import static com.zenritec.chatui.activity.BookStoreTest.rowShows;
import static org.junit.Assert.assertEquals;

/**
 * The book store's 阅读 tab: with no history it offers 随便读读 (random read); a song the player
 * plays is listed in the reading history; clearing the history brings the random-read tip back.
 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTabTest {
    @Test
    public void playedSongIsInHistoryUntilCleared() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        main.findViewById(R.id.ll_tab_resource).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.iv_reso_book) != null, 5000);
        main.findViewById(R.id.iv_reso_book).performClick();
        Activity shop = AppDriver.open(AppDriver.waitForStarted(main, BookShopFragmentActivity.class.getName()));
        AppDriver.idleUntil(() -> AppDriver.withText(shop.getWindow().getDecorView(), "阅读") != null
                && shop.findViewById(R.id.tv_read_ramdonread) != null, 10000);
        AppDriver.tap(AppDriver.withText(shop.getWindow().getDecorView(), "阅读"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page slides in
        View random = shop.findViewById(R.id.tv_read_ramdonread);
        AppDriver.idleUntil(() -> random.getVisibility() == View.VISIBLE, 5000);

        // channel songs played in the app's player (started as MusicPlayPresenter.setCurrentMusic starts it); a name with quotes is listed too
        ListView history = shop.findViewById(R.id.lv_read_readhistory);
        for (String name : new String[]{"月亮船", "Say \"Hello\""}) {
            ChannelDetailActivity.VolumeModel song = new ChannelDetailActivity.VolumeModel();
            song.soundId = 4241 + name.length();
            song.name = name;
            song.playUrl = "https://source.example/wechat/wechatImages/sound/" + song.soundId + ".mp3";
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(song.playUrl),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
            Robolectric.buildService(BackgroundPlayService.class, new Intent(shop, BackgroundPlayService.class).putExtra("music", song))
                    .create().startCommand(0, 1);
            AppDriver.idleUntil(() -> rowShows(history, name), 10000);
        }
        assertEquals(View.GONE, random.getVisibility());

        Screens.save(shop, "read_tab_history");
        AppDriver.tap(shop.findViewById(R.id.iv_read_recyclebin));   // 清空记录
        Dialog ask = ShadowDialog.getLatestDialog();
        Screens.save(ask, "read_tab_clear_ask");
        AppDriver.tap(ask.findViewById(R.id.btn2)); // 确定
        AppDriver.idleUntil(() -> random.getVisibility() == View.VISIBLE, 5000);
        assertEquals(0, history.getAdapter().getCount());
    }
}
