/*
 * Operations the presenter calls through the bound service's binder; the implementation shown
 * forwards each one to the shared MediaPlayerHelper.
 */
package com.zenritec.globalplayer.service;

import com.zenritec.globalplayer.bean.BaseMusciBean;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;

public interface IMusicController {
    void switchPlayStatus();

    int[] getCurrentProgress();

    MediaPlayerHelper.Status getCurrentStatus();

    BaseMusciBean getCurrentPlayMusic();

    void seek(int position);

    void stop();
}
