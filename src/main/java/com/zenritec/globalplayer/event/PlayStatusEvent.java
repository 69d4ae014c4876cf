/*
 * EventBus message carrying each new player Status to the presenter and the service, which react
 * per value.
 */
package com.zenritec.globalplayer.event;

import com.zenritec.globalplayer.utils.MediaPlayerHelper;

public class PlayStatusEvent {
    public MediaPlayerHelper.Status playStatus;

    public PlayStatusEvent(MediaPlayerHelper.Status status) {
        this.playStatus = status;
    }
}
