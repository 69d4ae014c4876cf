package com.zenritec.chatui.event;

public class PingEvent {

    public String getMsg() {
        throw null;
    }
}
