/*
 * Wraps a single message string in the inherited msg field, which setMsg can replace after
 * construction.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class EpalPlayEvent extends BaseEvent {
    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public EpalPlayEvent(String msg) {
        this.msg = msg;
    }

}
