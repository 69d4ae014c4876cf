/*
 * Drives the player screen. It binds to the background service for direct control, starts that
 * service with a track to change songs, and listens on the EventBus for status and track changes.
 * Once the binder arrives, the view is synced from the shared MediaPlayerHelper. A one-second
 * timer pushes progress to the view only while status is PLAY. Calls through musicController need
 * the service to be connected first; destroy() undoes the binding, the EventBus registration and
 * the timer.
 */
package com.zenritec.globalplayer.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.zenritec.globalplayer.bean.BaseMusciBean;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.event.MusicChangeEvent;
import com.zenritec.globalplayer.event.PlayStatusEvent;
import com.zenritec.globalplayer.service.BackgroundPlayService;
import com.zenritec.globalplayer.service.IMusicController;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;
import com.zenritec.globalplayer.utils.PlayListManager;
import com.zenritec.globalplayer.view.IMusicControlView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayPresenter {
    private Context mContext;
    public IMusicControlView mView;
    private Timer mTimer;
    private IMusicController musicController;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because onBind returns the in-process MusicController binder. Reading
            // status, track and progress here brings a view opened mid-playback up to date, since
            // events posted before registration are not replayed.
            musicController = (IMusicController) service;
            handlePlayStatusChange(MediaPlayerHelper.getInstance().getCurrentStatus());
            handleMusicUpdate(MediaPlayerHelper.getInstance().getCurrentPlayMusic());
            getCurrentProgress();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public MusicPlayPresenter(IMusicControlView v, Context c) {
        this.mView = v;
        this.mContext = c;
        // BIND_AUTO_CREATE creates the service if needed; playback itself starts only through
        // setCurrentMusic or switchPlayStatus.
        mContext.bindService(new Intent(mContext, BackgroundPlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
    }

    public void initializeTimer() {
        // The null check keeps repeated PLAY events from stacking timers; releaseTimer nulls the
        // field so a later PLAY builds a fresh Timer, as a cancelled Timer cannot be rescheduled.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getCurrentProgress();

                }
            }, 0, 1000);
        }
    }


    public void releaseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    /**
     * Goes through startService rather than the binder so that onStartCommand both plays the bean
     * and may record play history.
     */
    public void setCurrentMusic(CommonMusicBean musicBean) {
        Intent intent = new Intent(mContext, BackgroundPlayService.class);
        intent.putExtra("music", musicBean);
        mContext.startService(intent);
    }


    /**
     * Any exception, such as one while musicController is still unset before binding, is dropped
     * so the timer keeps ticking.
     */
    private void getCurrentProgress() {
        try {
            int[] progress = musicController.getCurrentProgress();
            mView.setCurrentProgress(progress[0], progress[1]);
        } catch (Exception e) {

        }
    }


    public void previous() {
        BaseMusciBean musicBean = PlayListManager.getInstance().getPreviousMusic();
        if (musicBean != null) {
            setCurrentMusic((CommonMusicBean) musicBean);
        } else {
            Toast.makeText(mContext, "没有上一首", Toast.LENGTH_SHORT).show();
        }
    }

    public void next() {
        next(false);
    }

    /**
     * When auto is true and the list is exhausted, the service is stopped instead of showing a
     * toast. Example: a three-track list at index 2 gets null, so a tap shows the toast while an
     * automatic call stops the service.
     */
    public void next(boolean auto) {
        BaseMusciBean musicBean = PlayListManager.getInstance().getNextMusic();
        if (musicBean != null) {
            setCurrentMusic((CommonMusicBean) musicBean);
        } else {
            if (!auto) {
                Toast.makeText(mContext, "没有下一首", Toast.LENGTH_SHORT).show();
            } else {
                mContext.stopService(new Intent(mContext, BackgroundPlayService.class));
            }
        }
    }

    /**
     * 切换播放暂停状态
     */
    public void switchPlayStatus() {
        // FAIL, TERMINAL and COMPLETE replay the current track from the start through
        // startService, which may also write another history row; any other state toggles play and
        // pause through the binder.
        if (MediaPlayerHelper.getInstance().getCurrentStatus() == MediaPlayerHelper.Status.TERMINAL || MediaPlayerHelper.getInstance().getCurrentStatus() == MediaPlayerHelper.Status.FAIL
                || MediaPlayerHelper.getInstance().getCurrentStatus() == MediaPlayerHelper.Status.COMPLETE) {
            Intent intent = new Intent(mContext, BackgroundPlayService.class);
            intent.putExtra("music", MediaPlayerHelper.getInstance().getCurrentPlayMusic());
            mContext.startService(intent);
        } else {
            musicController.switchPlayStatus();
        }
    }


    public void seek(int progress) {
        musicController.seek(progress);
    }


    /**
     * greenrobot EventBus calls onEvent on the thread that posted the event.
     */
    public void onEvent(PlayStatusEvent playStatusEvent) {
        handlePlayStatusChange(playStatusEvent.playStatus);
    }


    /**
     * IDLE and PREPARE only refresh the view. PAUSE just stops polling, while every end state also
     * resets the view.
     */
    private void handlePlayStatusChange(MediaPlayerHelper.Status currentStatus) {
        mView.performPlayStatusChange(currentStatus);
        switch (currentStatus) {
            case PLAY:
                initializeTimer();
                break;
            case PAUSE:
                releaseTimer();
                break;
            case FAIL:
            case TERMINAL:
            case COMPLETE:
                releaseTimer();
                mView.reset();
                break;
            default:
                break;
        }
    }


    public void onEvent(MusicChangeEvent musicChangeEvent) {
        handleMusicUpdate(musicChangeEvent.musciBean);
    }


    /**
     * A null track, as before anything has played, leaves the profile unchanged; a non-null bean
     * must be a CommonMusicBean for the cast.
     */
    private void handleMusicUpdate(BaseMusciBean currentPlayMusic) {
        if (currentPlayMusic != null) {
            CommonMusicBean bean = (CommonMusicBean) currentPlayMusic;
            mView.displayMusicProfile(bean);
        }
    }


    /**
     * handleBackPressed runs before unbinding, so a track still preparing is stopped; a playing or
     * paused track keeps going in the started service.
     */
    public void destroy() {
        handleBackPressed();
        mContext.unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);
        releaseTimer();
    }

    public void push() {
        musicController.getCurrentPlayMusic();
    }

    public void handleBackPressed() {
        MediaPlayerHelper.Status currentStatus = musicController.getCurrentStatus();
        if (currentStatus == MediaPlayerHelper.Status.PREPARE)
            musicController.stop();
    }
}
