/*
 * Callbacks a music control screen implements to show a track's profile, its progress against the
 * duration, play status changes and a reset.
 */
package com.zenritec.globalplayer.view;

import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;

public interface IMusicControlView {
    void displayMusicProfile(CommonMusicBean musicBean);
    void setCurrentProgress(int current,int duration);
    void performPlayStatusChange(MediaPlayerHelper.Status status);
    void reset();
}
