package com.zenritec.chatui.activity.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.recommendedmusic.AlbumsListActivity;
import com.zenritec.chatui.linkfandou.RobotBindTest;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.globalplayer.bean.CommonMusicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.BookShopApi;
import stubserver.DeviceApi;
import stubserver.StubServerRunner;

import static com.zenritec.chatui.activity.BookStoreTest.rowShows;
import static com.zenritec.chatui.activity.BookStoreTest.rowWith;
import static org.robolectric.Shadows.shadowOf;

/** Music channels (orphans opened with the intent the app builds): the robot's channel, its albums and songs, the robot's play records. */
@RunWith(StubServerRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChannelTest {
    @Test
    public void robotsChannelListsItsAlbumsAndPlayRecords() throws Exception {
        String epalId = "robot-channel-1";
        String mobile = AppDriver.newAccount("pw1234");
        DeviceApi.addStudentWithRobot(mobile, 611, "小明", epalId, "qy");
        RuntimeEnvironment.getApplication().getSharedPreferences(mobile, Context.MODE_PRIVATE).edit().putInt("studentId", 611).commit();
        int album = BookShopApi.addAlbum("频道", "晚安故事", "月亮船", "小熊睡觉");
        BookShopApi.addChannel(epalId, "故事频道", album);
        BookShopApi.played(epalId, "两只老虎");
        Activity main = AppDriver.login(mobile, "pw1234");
        AppDriver.idleUntil(() -> epalId.equals(QuasaraApplication.boundmachine), 10000);

        // nothing in the app starts ChannelDetailActivity (ObtainVolumesPresenter only imports its models)
        Activity channel = AppDriver.open(new Intent(main, ChannelDetailActivity.class));
        AppDriver.idleUntil(() -> channel.findViewById(R.id.lv_channelDetail) != null
                && rowShows(channel.findViewById(R.id.lv_channelDetail), "晚安故事")
                && rowShows(channel.findViewById(R.id.lv_channelDetail), "月亮船"), 10000);
        org.junit.Assert.assertEquals("故事频道", ((TextView) channel.findViewById(R.id.tv_channelName)).getText().toString());

        com.zenritec.chatui.Screens.save(channel, "channel_detail");
        AppDriver.tap(channel.findViewById(R.id.rl_playRecord));
        Activity records = AppDriver.open(AppDriver.waitForStarted(channel, PlayRecordActivity.class.getName()));
        AppDriver.idleUntil(() -> records.findViewById(R.id.lv_content) != null
                && rowShows(records.findViewById(R.id.lv_content), "两只老虎"), 10000);
        com.zenritec.chatui.Screens.save(records, "channel_play_records");
    }

    @Test
    public void channelSongPlaysOnThePhone() throws Exception {
        int album = BookShopApi.addAlbum("频道", "儿歌合集", "两只老虎", "小星星");
        String channelId = BookShopApi.addChannel("robot-channel-2", "儿歌频道", album);
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // opened with the intent that the channel page's "more" row builds
        Activity songs = AppDriver.open(new Intent(main, VolumesInChannelActivity.class).putExtra("channelId", channelId));
        AppDriver.idleUntil(() -> rowShows(songs.findViewById(R.id.lv_volumes), "小星星"), 10000);
        ListView list = songs.findViewById(R.id.lv_volumes);
        list.performItemClick(null, rowWith(list, "小星星"), 0);
        AppDriver.tap(RobotBindTest.optionRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "手机试听"));
        Intent player = AppDriver.waitForStarted(songs, TemporaryPlayerActivity.class.getName());
        org.junit.Assert.assertEquals("小星星", ((CommonMusicBean) player.getSerializableExtra("audio")).getMusicName());
    }

    @Test
    public void channelAlbumsLoadTheirSecondPage() throws Exception {
        int[] albums = new int[11];
        for (int i = 0; i < albums.length; i++) albums[i] = BookShopApi.addAlbum("频道", "专辑" + i, "歌" + i);
        String channelId = BookShopApi.addChannel("robot-channel-3", "专辑频道", albums);
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // opened with the intent that a tag's channel list builds for a tapped channel
        Activity page = AppDriver.open(new Intent(main, AlbumsListActivity.class).putExtra("channelId", channelId).putExtra("channelName", "专辑频道"));
        AppDriver.idleUntil(() -> rowShows(page.findViewById(R.id.lv_albums), "专辑0"), 10000);
        ListView list = page.findViewById(R.id.lv_albums);
        // pulling past the last row loads the second page: one more album, page one not again
        ((AlbumsListActivity) page).onLoad();
        AppDriver.idleUntil(() -> rowShows(list, "专辑10"), 10000);
        org.junit.Assert.assertEquals(11, list.getAdapter().getCount());
    }
}
