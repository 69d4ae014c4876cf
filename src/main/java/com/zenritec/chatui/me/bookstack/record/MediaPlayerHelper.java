/*
 * Singleton wrapper around one static MediaPlayer that plays a URL. play cancels the status timer,
 * releases the old player, builds a new one and prepares it asynchronously; onPrepared starts
 * playback and schedules a task that posts a PlayingVolumeModel to the default EventBus every 2
 * seconds. stop, release and completion cancel that timer, and release also clears the singleton
 * so the next getInstance builds a fresh helper.
 */
package com.zenritec.chatui.me.bookstack.record;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.view.GlobalToast;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerHelper implements MediaPlayer.OnPreparedListener{
    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static MediaPlayerHelper instance = null;

    /**
     * Static; a cancelled Timer cannot be rescheduled, so onPrepared makes a new one each time.
     */
    private static Timer timer = new Timer();


    public static MediaPlayerHelper getInstance(){
        if(instance ==null){
            synchronized (MediaPlayerHelper.class){
                if (instance == null){
                    instance = new MediaPlayerHelper();
                }
            }
        }
        return instance;
    }

    private static MediaPlayer mPlayer;
    /**
     * Sent with every status event; cleared on completion and on release.
     */
    private String url;
    private MediaPlayerHelper(){
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
    }


    public void play(String url){
        this.url = url;
        try {
            // Cancels the old status task before the player it reads is released.
            releaseTimer();
            if(mPlayer !=null){
                if(mPlayer.isPlaying()){
                    mPlayer.stop();
                }
                mPlayer.release();
            }
            // A released MediaPlayer cannot be reused, so each play builds a new player; a
            // completion listener set earlier stays on the old one.
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(url);
            // Returns at once; playback and the status timer start later in onPrepared.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(this);
        }catch (Exception e){
            e.printStackTrace();
            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "播放出现异常,请重试",Toast.LENGTH_SHORT);

        }
    }

    public void pause(){
        if(mPlayer !=null && mPlayer.isPlaying()){
            // The status timer keeps running while paused, so events keep arriving with Pause
            // status.
            mPlayer.pause();
        }
    }

    public void restart(){
        mPlayer.start();
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mPlayer.start();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try{
                    // Sends play state, total duration and current position in milliseconds; any
                    // exception from the player state is caught so the timer task keeps running.
                    EventBus.getDefault().post(new PlayingVolumeModel(mPlayer.isPlaying()? PlayingVolumeModel.PlayStatus.Playing : PlayingVolumeModel.PlayStatus.Pause,mPlayer.getDuration(),mPlayer.getCurrentPosition(),url));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },0,2000);
    }


    public void release(){
        if(mPlayer !=null){
            mPlayer.release();
        }
        mPlayer = null;
        instance = null;
        url = null;
        releaseTimer();
    }

    /**
     * Attaches to the current player only, so it must be called after play; the wrapper runs the
     * caller's listener first, then clears url and the timer.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
        mPlayer.setOnCompletionListener(new OnPlayerCompleteListener(listener));
    }


    public void stop(){
        if(mPlayer!= null && mPlayer.isPlaying()){
            mPlayer.stop();
        }
        releaseTimer();
    }

    /**
     * Safe to call repeatedly because the timer is nulled after cancel.
     */
    public void releaseTimer(){
        if(timer !=null){
            timer.cancel();
            timer = null;
        }
    }

    public class OnPlayerCompleteListener implements MediaPlayer.OnCompletionListener{
        public MediaPlayer.OnCompletionListener mListener;

        public OnPlayerCompleteListener(MediaPlayer.OnCompletionListener listener){
            mListener = listener;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mListener.onCompletion(mp);
            MediaPlayerHelper.this.url = null;
            releaseTimer();
        }
    }

    /**
     * 定位到播放的进度
     */
    public void seekTo(int msec){
        // Position is in milliseconds.
        mPlayer.seekTo(msec);
    }

}
