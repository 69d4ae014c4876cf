/*
 * Stores a message and an error code by routing both through setters rather than by assigning the
 * inherited fields directly.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class GroupRecommendEvent extends BaseEvent {
    public GroupRecommendEvent(String msg, int errorCode) {
        setMsg(msg);
        setErrorcode(errorCode);
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
