/*
 * Holds one message string, fixed at construction and exposed read-only through getMsg.
 */
package com.zenritec.chatui.event;

public class CallCloseEvent {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public CallCloseEvent(String msg) {
        this.msg = msg;
    }
}
