/*
 * Plays one remote video in a JZVideoPlayerStandard view. onCreate binds the player to a fixed MP4
 * address with a title and a blank thumbnail. A back press goes to the player first, and all
 * players are released whenever the activity pauses.
 */
package com.zenritec.chatui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenritec.chatui.R;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

public class VideoTestActivity extends Activity {

    private JZVideoPlayerStandard jzVideoPlayerStandard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_test);
        // The cast holds only if R.id.videoplayer in activity_video_test is a
        // JZVideoPlayerStandard; any other view type throws ClassCastException here.
        jzVideoPlayerStandard = (JZVideoPlayerStandard) this.findViewById(R.id.videoplayer);


        jzVideoPlayerStandard.setUp("https://f.us.sinaimg.cn/0009uoELlx07fDMT6QRW01040100pyLz0k01.mp4?label=mp4_720p&template=26&Expires=1510113512&ssig=BO5TLXtvzv&KID=unistore,video"
               , 0, "NBA");
        jzVideoPlayerStandard.thumbImageView.setImageResource(R.drawable.blank);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself, and then the activity
        // stays open.
        if (JZVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback as soon as the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
