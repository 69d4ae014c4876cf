/*
 * Read-only holder for one message string passed in at construction.
 */
package com.zenritec.chatui.event;

public class CallOpenEvent {

    private String msg;
    public CallOpenEvent(String msg) {
        this.msg = msg;

    }

    public String getMsg() {
        return msg;
    }
}
