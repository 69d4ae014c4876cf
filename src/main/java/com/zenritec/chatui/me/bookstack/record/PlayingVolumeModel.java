/*
 * Event payload with play state, total duration and current position, posted every 2 seconds by
 * the player's status timer.
 */
package com.zenritec.chatui.me.bookstack.record;

public class PlayingVolumeModel {
    public PlayStatus playStatus;
    public PlayingVolumeModel(PlayStatus playStatus,int max, int currentProgress, String fileUrl) {
        this.playStatus = playStatus;
        this.max = max;
        this.currentProgress = currentProgress;
    }
    /**
     * Filled from the player's duration and position, both in milliseconds.
     */
    public int max;
    public int currentProgress;
    public static enum PlayStatus{
        Playing,
        Pause,
    };


}
