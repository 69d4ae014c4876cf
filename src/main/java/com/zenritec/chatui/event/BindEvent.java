/*
 * Immutable holder for one binding-result message: the field is private, set only by the
 * constructor and read through its getter.
 */
package com.zenritec.chatui.event;

public class BindEvent {
    private String bindResultMsg;

    public String getBindResultMsg() {
        return bindResultMsg;
    }

    public BindEvent(String bindResultMsg) {
        this.bindResultMsg = bindResultMsg;
    }
}
