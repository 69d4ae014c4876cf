/*
 * Hosts playback outside the screen. Each start intent carries a track in the "music" extra, which
 * goes to the MediaPlayerHelper singleton, and a CommonMusicBean may also be saved as a
 * play-history row on a worker thread. Binding returns a MusicController that forwards to the same
 * helper. Through the EventBus the service advances on COMPLETE and stops itself on TERMINAL, FAIL
 * or an exhausted list; onDestroy releases the helper.
 */
package com.zenritec.globalplayer.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenritec.chatui.event.RefreshPlayHistoryEvent;
import com.zenritec.globalplayer.bean.BaseMusciBean;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.event.PlayStatusEvent;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;
import com.zenritec.globalplayer.utils.PlayListManager;
import com.velnoro.db.DataBaseManager;

import de.greenrobot.event.EventBus;

public class BackgroundPlayService extends Service {
    public BackgroundPlayService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy, so status events are handled only while the
        // service exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MusicController; they hold no state, so each controls the same
        // shared player.
        return new MusicController();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Playback starts on the calling thread; the database insert below runs on its own thread
        // so it cannot delay onStartCommand.
        final BaseMusciBean music = (BaseMusciBean) intent.getSerializableExtra("music");
        MediaPlayerHelper.getInstance().play(music);
		/*播放记录持久化*/
        if (music instanceof CommonMusicBean) {
            new Thread() {
                @Override
                public void run() {
                    CommonMusicBean musicBean = (CommonMusicBean) music;
                    // Beans that opt out skip the insert. Any failure is printed and ignored, and
                    // the refresh event is posted only after a successful insert into readhistory.
                    if (!musicBean.shouldGeneratePlayRecord())
                        return;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("bid", musicBean.getMusicId());
                        values.put("img", musicBean.getMusicAlbum());
                        values.put("name", musicBean.getMusicName());
                        values.put("xmlymp3", music.getMusicUrl());
                        values.put("series_name", musicBean.getSeriesName());
                        values.put("isbn", musicBean.getIsbn());
                        boolean isSuccess = DataBaseManager.getInstance().insert("readhistory", values);
                        if (isSuccess) {
                            EventBus.getDefault().post(new RefreshPlayHistoryEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated to
        // replay the last track.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The next getInstance() builds a new helper and player.
        MediaPlayerHelper.getInstance().release();
    }

    /**
     * COMPLETE advances within the playlist, while TERMINAL and FAIL end the service, though
     * Android keeps it alive while a client such as the presenter is still bound.
     */
    public void onEvent(PlayStatusEvent playStatusEvent) {
        MediaPlayerHelper.Status playStatus = playStatusEvent.playStatus;
        if (playStatus == MediaPlayerHelper.Status.COMPLETE) {
            next();
        }
        if (playStatus == MediaPlayerHelper.Status.TERMINAL || playStatus == MediaPlayerHelper.Status.FAIL) {
            stopSelf();
        }
    }

    public void next() {
        // Shares the playlist cursor with the presenter but calls the helper directly, so
        // auto-advanced tracks are not written to play history.
        BaseMusciBean music = PlayListManager.getInstance().getNextMusic();
        if (music != null) {
            MediaPlayerHelper.getInstance().play(music);
        } else {
            stopSelf();
        }
    }

    /**
     * Binder handed to in-process clients; the presenter casts it to IMusicController.
     */
    class MusicController extends Binder implements IMusicController {


        @Override
        public void switchPlayStatus() {
            MediaPlayerHelper.getInstance().switchStatus();
        }

        @Override
        public int[] getCurrentProgress() {
            return MediaPlayerHelper.getInstance().getCurrentProgress();
        }

        @Override
        public MediaPlayerHelper.Status getCurrentStatus() {
            return MediaPlayerHelper.getInstance().getCurrentStatus();
        }

        @Override
        public BaseMusciBean getCurrentPlayMusic() {
            return MediaPlayerHelper.getInstance().getCurrentPlayMusic();
        }

        @Override
        public void seek(int position) {
            MediaPlayerHelper.getInstance().seek(position);
        }

        @Override
        public void stop() {
            MediaPlayerHelper.getInstance().stop();
        }
    }
}
