/*
 * Holds a message and an optional error code in inherited fields.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class VideoRecordEvent extends BaseEvent {


    public VideoRecordEvent(String msg, int errorcode) {
        this.msg = msg;
        this.errorcode = errorcode;
    }

    /**
     * Sets only msg, so errorcode keeps its inherited starting value.
     */
    public VideoRecordEvent(String msg) {
        this.msg = msg;
    }

    /**
     * These overrides read and write the inherited fields directly, with no validation or
     * conversion.
     */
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
