package com.zenritec.globalplayer;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.TemporaryMusicModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.service.BackgroundPlayService;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;
import com.zenritec.globalplayer.utils.PlayListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The global music player (jobs.md 2.8): what the book shop's read page does on "play", then next and the playlist. */
@RunWith(StubServerRunner.class)
public class GlobalPlayerTest {
    @Test
    public void playlistPlaysAndPagesInBackground() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        List<CommonMusicBean> songs = Arrays.asList(new TemporaryMusicModel("小星星", "http://127.0.0.1/a.mp3"),
                new TemporaryMusicModel("两只老虎", "http://127.0.0.1/b.mp3"));
        for (CommonMusicBean s : songs) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getMusicUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // ReadFragment: 设播放列表，把点的那首交给后台服务，再打开播放页
        CommonMusicBean first = PlayListManager.getInstance().setPlayList(songs, 0);
        Robolectric.buildService(BackgroundPlayService.class,
                new Intent(main, BackgroundPlayService.class).putExtra("music", first)).create().startCommand(0, 1);
        Activity player = AppDriver.open(new Intent(main, PlayerActivity.class));
        TextView name = player.findViewById(R.id.tv_readdetail_audioname);
        AppDriver.idleUntil(() -> "小星星".equals(name.getText().toString())
                && MediaPlayerHelper.getInstance().getCurrentStatus() == MediaPlayerHelper.Status.PLAY, 5000);

        player.findViewById(R.id.iv_readdetail_next).performClick();
        // 系统把 startService 的 intent 交给后台播放服务
        Intent start;
        while (!(start = shadowOf(player).getNextStartedService()).hasExtra("music")) ;
        Robolectric.buildService(BackgroundPlayService.class, start).create().startCommand(0, 2);
        AppDriver.idleUntil(() -> "两只老虎".equals(name.getText().toString()), 5000);

        player.findViewById(R.id.ib_readdetail_playlist).performClick();
        Activity list = AppDriver.open(AppDriver.waitForStarted(player, PlayListActivity.class.getName()));
        ListView lv = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(songs.get(1), MediaPlayerHelper.getInstance().getCurrentPlayMusic());
    }
}
