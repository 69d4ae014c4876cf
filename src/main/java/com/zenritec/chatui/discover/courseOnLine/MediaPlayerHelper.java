/*
 * Wraps one MediaPlayer that plays a MusicBean from its path and reports each status change
 * through a PlayCallBack. play stops any current playback, then resets the player and starts async
 * preparation; onPrepared starts sound once loading ends. Completion, stop and a failed play all
 * return to IDLE, clear the current music and cancel the timer. After release the player is null,
 * so no other method may be called.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.view.GlobalToast;

import java.util.Timer;

public class MediaPlayerHelper implements MediaPlayer.OnPreparedListener {
    private MediaPlayer mPlayer;
    private Timer timer;
    private PlayCallBack mCallBack;
    private MusicBean currentMusic;
    /**
     * Moves IDLE to PREPARE in play, PREPARE to PLAY in onPrepared, and back to IDLE on stop,
     * completion or a failed play; PAUSE is never set here.
     */
    private Status currentStatus = Status.IDLE;

    public MediaPlayerHelper(PlayCallBack callback) {
        mCallBack = callback;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentStatus = Status.IDLE;
                if (null != mCallBack) {
                    mCallBack.onStatusChange(currentStatus);
                }
                // Cleared after the callback, so a listener can still read getCurrentPlayingFile
                // during the IDLE notification.
                currentMusic = null;
                releaseTimer();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets the completion listener run, which returns to IDLE,
                // notifies the callback and releases the timer.
                return false;
            }
        });
        timer = new Timer();
    }

    public void play(MusicBean music) {
        // stop reports IDLE and clears currentMusic, so the callback sees IDLE before PREPARE and
        // the new music must be assigned afterwards.
        stop();
        this.currentMusic = music;

        try {
            // MediaPlayer only accepts setDataSource in its Idle state, so reset is needed after
            // an earlier play, stop or completion.
            mPlayer.reset();
            mPlayer.setDataSource(music.musicPath);
            // Returns at once; playback begins later in onPrepared on the listener set in the
            // constructor.
            mPlayer.prepareAsync();
            currentStatus = Status.PREPARE;
            if (null != mCallBack) {
                mCallBack.onStatusChange(currentStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "播放出现异常,请重试", Toast.LENGTH_SHORT);
            currentStatus = Status.IDLE;
            if (null != mCallBack) {
                mCallBack.onStatusChange(currentStatus);
            }
        }

    }

    /**
     * Called when prepareAsync finishes; starts playback and reports PLAY.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayer.start();
        timer = new Timer();
        currentStatus = Status.PLAY;
        if (null != mCallBack) {
            mCallBack.onStatusChange(currentStatus);
        }

    }

    public void release() {
        mPlayer.release();
        mPlayer = null;
        currentMusic = null;
        releaseTimer();
    }

    /**
     * Reports IDLE and clears the music even when nothing was playing or preparing.
     */
    public void stop() {
        // A playing player is stopped here; a preparing one is reset to cancel preparation.
        if(mPlayer.isPlaying()){
            mPlayer.stop();
        } else if (currentStatus == Status.PREPARE) {
            mPlayer.reset();
        }
        releaseTimer();
        currentStatus = Status.IDLE;
        if (null != mCallBack) {
            mCallBack.onStatusChange(currentStatus);
        }
        currentMusic = null;
    }

    /**
     * The null check makes repeat calls do nothing, so stop, completion and release can each call
     * it.
     */
    public void releaseTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public interface PlayCallBack {


        void onStatusChange( Status status);
    }

    public enum Status {
        IDLE, PREPARE, PLAY, PAUSE
    }

    public MusicBean getCurrentPlayingFile() {
        return currentMusic;
    }

    public Status getCurrentStatus(){
        return currentStatus;
    }


}
