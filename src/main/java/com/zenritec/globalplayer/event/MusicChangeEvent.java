/*
 * EventBus message that play() posts before loading, carrying the track that just became current.
 */
package com.zenritec.globalplayer.event;

import com.zenritec.globalplayer.bean.BaseMusciBean;

public class MusicChangeEvent {
    public BaseMusciBean musciBean;

    public MusicChangeEvent(BaseMusciBean musciBean) {
        this.musciBean = musciBean;
    }
}
