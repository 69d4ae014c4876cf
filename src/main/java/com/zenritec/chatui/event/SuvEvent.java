/*
 * Holds a message and an optional error code in inherited fields. The single-argument constructor
 * sets only msg, and the overridden setters let both fields change after construction.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class SuvEvent extends BaseEvent {

    public SuvEvent(String msg) {
        this.msg = msg;
    }

    public SuvEvent(String msg, int errorcode) {
        this.msg = msg;
        this.errorcode = errorcode;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int getErrorcode() {
        return errorcode;
    }

    @Override
    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }
}
