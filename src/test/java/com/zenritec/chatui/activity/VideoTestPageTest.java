package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The video test page: tapping its player plays the page's video, tapping again pauses it. */
@RunWith(StubServerRunner.class)
public class VideoTestPageTest {
    @Test
    public void videoPlaysAndPauses() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // nothing in the app starts VideoTestActivity (orphan; no caller in src/main/java)
        Activity page = AppDriver.open(new Intent(main, VideoTestActivity.class));
        JZVideoPlayerStandard player = page.findViewById(R.id.videoplayer);
        // 系统播放器在这里没有：页面的视频交给 Robolectric 的 MediaPlayer（10 秒，准备 0 毫秒）
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) player.getCurrentUrl()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // the phone is on Wi-Fi (on mobile data the player first asks whether to go on)
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player.startButton.performClick();
        AppDriver.idleUntil(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, 5000);
        player.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
    }
}
