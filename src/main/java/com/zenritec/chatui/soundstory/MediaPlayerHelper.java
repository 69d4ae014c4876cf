package com.zenritec.chatui.soundstory;

import android.media.MediaPlayer;

/**
 * 播放一页的录音，再次播放或停止时先放掉上一个播放器
 */
public class MediaPlayerHelper {
    private MediaPlayer mPlayer;

    public void playResource(String path) {
        stopResource();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopResource();
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopResource();
        }
    }

    public void stopResource() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
