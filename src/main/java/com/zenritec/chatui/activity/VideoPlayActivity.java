/*
 * Plays the path or URL from the src extra in a VideoView with standard media controls, then shows
 * a toast and closes when playback ends.
 */
package com.zenritec.chatui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import base.kotlin.activity.BaseIMAppCompatActivity;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;

public class VideoPlayActivity extends BaseIMAppCompatActivity {

    private VideoView mVideoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        mVideoView = findViewById(R.id.video_view);
        String videoFilePath = getIntent().getStringExtra("src");

        MediaController mc = new MediaController(this);
        mVideoView.setMediaController(mc);
        if(!videoFilePath.startsWith("http")){
            videoFilePath = "file://" + videoFilePath;
        }
        mVideoView.setVideoURI(Uri.parse(videoFilePath));
        mVideoView.start();



        // The screen closes when playback ends, so replaying needs a new launch.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                GlobalToast.showSuccessToast(getApplicationContext(), "播放结束");
                finish();
            }
        });
    }
}
