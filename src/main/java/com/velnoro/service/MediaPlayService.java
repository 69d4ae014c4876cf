/*
 * Bound service that exposes audio playback through a binder wrapping one MediaPlayer. Clients
 * call play or DecoratePlay with a URL, and the binder resets and re-prepares the player for each
 * new source. The completion listener advances through an audio list when one is set, and
 * destroying the service releases the player through the binder.
 */
package com.velnoro.service;

import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.List;

public class MediaPlayService extends BaseService {

    private MediaPlayerBinder mBinder;

    public MediaPlayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a fresh binder with its own MediaPlayer, and the field keeps only the
        // latest one.
        mBinder = new MediaPlayerBinder();
        return mBinder;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player owned by the most recent binder.
        mBinder.reset();
    }


    public interface onAudioEndListener {

    }

    /**
     * Holds the player and the playlist position; it also listens for completion to move on to the
     * next track.
     */
    public class MediaPlayerBinder extends Binder implements MediaPlayer.OnCompletionListener {

        private int curposition;
        private String url;
        private List<String> audioList;
        private MediaPlayer mMediaPlayer = new MediaPlayer();

        public MediaPlayerBinder() {
            mMediaPlayer.setOnCompletionListener(this);
        }

        public void play(String url) {
            if (TextUtils.isEmpty(url))
                return;
            if (mMediaPlayer != null) {
                // Pausing and resetting returns the player to its idle state, which setDataSource
                // needs before it can take a new URL.
                mMediaPlayer.pause();
                mMediaPlayer.reset();
            }
            try {
                mMediaPlayer.setDataSource(url);
                // prepare is synchronous, so a remote URL blocks the calling thread until it is
                // buffered; any failure is only printed.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void DecoratePlay(String url, String path) {
            if (url == null || TextUtils.isEmpty(url)) {
                play(path);
            } else {
                play(url + path);
            }
        }

        public void pause() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }

        public void reset() {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                // After release the player is nulled, so the null checks in play, pause and reset
                // guard against reuse.
                mMediaPlayer = null;
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Moves on only while curposition is before the last index, so with three entries
            // playback stops after index 2.
            if (audioList != null && curposition < audioList.size() - 1) {
                curposition++;
                DecoratePlay(url, audioList.get(curposition));
            }
        }
    }


}
