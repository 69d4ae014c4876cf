/*
 * Sets only the inherited msg field through its single constructor.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class WordStudyEvent extends BaseEvent {
    public WordStudyEvent(String msg) {
        this.msg = msg;

    }

}
