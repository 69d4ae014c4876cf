/*
 * Wraps one MediaPlayer in a process-wide singleton and keeps its own Status, which the presenter
 * and service read instead of querying the player. play() resets the player, makes the bean
 * current and starts asynchronous preparation. The prepared, error and completion callbacks then
 * move the status to PLAY, FAIL or COMPLETE. After construction each status change is posted as a
 * PlayStatusEvent, and each new track as a MusicChangeEvent. release() frees the player and drops
 * the instance.
 */
package com.zenritec.globalplayer.utils;

import android.media.MediaPlayer;

import com.zenritec.globalplayer.bean.BaseMusciBean;
import com.zenritec.globalplayer.event.MusicChangeEvent;
import com.zenritec.globalplayer.event.PlayStatusEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class MediaPlayerHelper {
    public enum Status {
        IDLE,
        PREPARE,
        PLAY,
        PAUSE,
        FAIL,
        COMPLETE,
        TERMINAL
    }

    private MediaPlayer mediaPlayer;
    private Status currentStatus;
    private BaseMusciBean currentMusicBean;
    private static volatile MediaPlayerHelper instance;


    /**
     * Double-checked locking: the volatile field publishes a fully built instance to other
     * threads, and the lock keeps two threads from both constructing one.
     */
    public static MediaPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerHelper.class) {
                if (instance == null)
                    instance = new MediaPlayerHelper();
            }
        }
        return instance;
    }

    private MediaPlayerHelper() {
        currentStatus = Status.IDLE;
        mediaPlayer = new MediaPlayer();
        // Runs once asynchronous preparation finishes; only then does playback actually start and
        // status become PLAY.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                currentStatus = Status.PLAY;
                mediaPlayer.start();
                EventBus.getDefault().post(new PlayStatusEvent(Status.PLAY));
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentStatus = Status.FAIL;
                EventBus.getDefault().post(new PlayStatusEvent(Status.FAIL));
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // An already TERMINAL status is not turned into COMPLETE, which would make the
                // service advance to the next track.
                if (currentStatus != Status.TERMINAL) {
                    currentStatus = Status.COMPLETE;
                    EventBus.getDefault().post(new PlayStatusEvent(Status.COMPLETE));
                }
            }
        });
    }

    /*播放*/
    public void play(BaseMusciBean musicBean) {
        // A playing player is stopped first, which posts TERMINAL before the new track; reset()
        // then returns the player to idle so setDataSource is allowed.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                stop();
            }
            try {
                mediaPlayer.reset();
                currentMusicBean = musicBean;
                String dataSourceUrl = musicBean.getMusicUrl();
                // The track change is announced before any status, so the view shows the new
                // profile even if loading then fails.
                EventBus.getDefault().post(new MusicChangeEvent(musicBean));
                // An empty URL fails at once without touching the player, leaving currentMusicBean
                // set for a later replay.
                if (musicBean.getMusicUrl().isEmpty()) {
                    currentStatus = Status.FAIL;
                    EventBus.getDefault().post(new PlayStatusEvent(Status.FAIL));
                } else {
                    mediaPlayer.setDataSource(dataSourceUrl);
                    mediaPlayer.prepareAsync();
                    currentStatus = Status.PREPARE;
                    EventBus.getDefault().post(new PlayStatusEvent(Status.PREPARE));
                }
            } catch (IOException e) {
                e.printStackTrace();
                currentStatus = Status.FAIL;
                EventBus.getDefault().post(new PlayStatusEvent(Status.FAIL));
            }
        }
    }


    /**
     * Returns position then duration in milliseconds, the order the presenter reads as index 0 and
     * 1.
     */
    public int[] getCurrentProgress() {
        int[] ret = new int[]{mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()};
        return ret;
    }


    /*暂停*/
    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentStatus = Status.PAUSE;
            EventBus.getDefault().post(new PlayStatusEvent(Status.PAUSE));
        }

    }

    /*继续*/
    private void _continue() {
        mediaPlayer.start();
        currentStatus = Status.PLAY;
        EventBus.getDefault().post(new PlayStatusEvent(Status.PLAY));
    }

    /**
     * PREPARE falls to default and is ignored, so taps during loading do nothing. FAIL, TERMINAL
     * and COMPLETE replay the current track; IDLE changes nothing but reposts IDLE so listeners
     * refresh.
     */
    public void switchStatus() {
        switch (currentStatus) {
            case PLAY:
                pause();
                break;
            case PAUSE:
                _continue();
                break;
            case FAIL:
                play(currentMusicBean);
                break;
            case TERMINAL:
            case COMPLETE:
                play(currentMusicBean);
                break;
            case IDLE:
                EventBus.getDefault().post(new PlayStatusEvent(Status.IDLE));
                break;
            default:
                break;
        }
    }

    public void seek(int position) {
        // Seeking works only in PLAY or PAUSE and only within the duration. Example: on a 180000
        // ms track, seek(200000) is ignored and seek(90000) jumps to the middle.
        if (mediaPlayer != null && (currentStatus == Status.PLAY || currentStatus == Status.PAUSE)) {
            if (mediaPlayer.getDuration() >= position) {
                mediaPlayer.seekTo(position);
            }
        }
    }


    /**
     * stop then reset leaves the player idle for the next play; TERMINAL marks a deliberate end,
     * and the service stops itself on it.
     */
    public void stop() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        currentStatus = Status.TERMINAL;
        EventBus.getDefault().post(new PlayStatusEvent(Status.TERMINAL));
    }

    public void release() {
        // Once released and nulled, the player makes play() on this old instance do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The next getInstance builds a new helper and player, so a later play works again.
        instance = null;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public BaseMusciBean getCurrentPlayMusic() {
        return currentMusicBean;
    }
}
