/*
 * Holds one message string in its own playMsg field, fixed at construction and read through
 * getPlayMsg.
 */
package com.zenritec.chatui.event;

public class MusicControlEvent {
    private String playMsg;

    public MusicControlEvent(String msg) {
        this.playMsg = msg;
    }

    public String getPlayMsg() {
        return playMsg;
    }
}
