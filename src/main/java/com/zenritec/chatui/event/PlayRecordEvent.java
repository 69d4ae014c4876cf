/*
 * Wraps a message string in the inherited msg field, and setMsg lets the text be replaced after
 * construction.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class PlayRecordEvent extends BaseEvent {

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }


    public PlayRecordEvent(String msg) {
        this.msg = msg;
    }
}
