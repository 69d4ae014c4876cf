package com.zenritec.chatui.activity.recommendedmusic;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;

import static com.zenritec.chatui.activity.BookStoreTest.rowShows;
import static com.zenritec.chatui.activity.BookStoreTest.rowWith;

/** Music: the tags, a tag's albums, an album's songs. */
@RunWith(StubServerRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MusicTest {
    @Test
    public void tagListsAlbumWhoseSongsAreListed() throws Exception {
        // eleven songs: the album's second page holds the last one
        BookShopApi.addAlbum("儿歌", "经典儿歌一", "两只老虎", "小星星", "三", "四", "五", "六", "七", "八", "九", "十", "十一");
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        // nothing in the app starts MusicTagsActivity
        Activity tags = AppDriver.open(new Intent(main, MusicTagsActivity.class));
        AppDriver.idleUntil(() -> rowShows(tags.findViewById(R.id.gv_tags), "儿歌"), 10000);
        GridView grid = tags.findViewById(R.id.gv_tags);
        com.zenritec.chatui.Screens.save(tags, "music_tags");
        grid.performItemClick(null, rowWith(grid, "儿歌"), 0);
        Activity tag = AppDriver.open(AppDriver.waitForStarted(tags, MusicClassifyDetailActivity.class.getName()));
        AppDriver.idleUntil(() -> tag.findViewById(R.id.lv_albums) != null && tag.findViewById(R.id.tv_album) != null, 10000);
        AppDriver.tap(tag.findViewById(R.id.tv_album));
        ListView albums = tag.findViewById(R.id.lv_albums);
        AppDriver.idleUntil(() -> rowShows(albums, "经典儿歌一"), 10000);
        com.zenritec.chatui.Screens.save(tag, "music_tag_albums");
        albums.performItemClick(null, rowWith(albums, "经典儿歌一"), 0);
        Activity songs = AppDriver.open(AppDriver.waitForStarted(tag, VolumesListActivity.class.getName()));
        AppDriver.idleUntil(() -> rowShows(songs.findViewById(R.id.lv_volumes), "两只老虎")
                && rowShows(songs.findViewById(R.id.lv_volumes), "小星星"), 10000);
        com.zenritec.chatui.Screens.save(songs, "music_album_songs");
        // pulling past the last row loads the second page: one more song, page one not again
        ListView volumes = songs.findViewById(R.id.lv_volumes);
        int firstPage = volumes.getAdapter().getCount();
        ((VolumesListActivity) songs).onLoad();
        AppDriver.idleUntil(() -> volumes.getAdapter().getCount() > firstPage, 10000);
        org.junit.Assert.assertEquals(firstPage + 1, volumes.getAdapter().getCount());
    }
}
