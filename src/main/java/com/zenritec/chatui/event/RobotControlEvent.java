/*
 * Stores only a message in the inherited msg field, assigned by its sole constructor.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class RobotControlEvent extends BaseEvent {

    public RobotControlEvent(String msg) {
        this.msg = msg;
    }
}
