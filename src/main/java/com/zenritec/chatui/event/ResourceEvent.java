/*
 * Carries a message and, through the two-argument constructor, an error code, both kept in
 * inherited fields. The one-argument constructor leaves errorcode at its inherited starting value,
 * and every accessor reads or writes those fields directly.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class ResourceEvent extends BaseEvent {

    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResourceEvent(String msg) {
        this.msg = msg;
    }

    public ResourceEvent(String msg, int errorcode) {
        this.msg = msg;
        this.errorcode = errorcode;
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
