/*
 * Has only a two-argument constructor, so every instance starts with both a message and an error
 * code. The overrides read and write those inherited fields directly.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class VideoSurveillanceEvent extends BaseEvent {


    public VideoSurveillanceEvent(String msg, int errorcode) {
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

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
