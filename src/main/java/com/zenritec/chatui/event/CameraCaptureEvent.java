/*
 * Carries a message and an optional error code in inherited fields.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class CameraCaptureEvent extends BaseEvent{

    public CameraCaptureEvent(String msg, int errorcode) {
        this.msg = msg;
        this.errorcode = errorcode;
    }

    /**
     * Sets only msg, so errorcode keeps whatever starting value the inherited field has.
     */
    public CameraCaptureEvent(String msg) {
        this.msg = msg;
    }

    /**
     * These overrides read and write the inherited fields directly, with no checks.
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
