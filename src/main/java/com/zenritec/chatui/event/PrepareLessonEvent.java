/*
 * Sets only the inherited msg field and overrides no inherited methods.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class PrepareLessonEvent extends BaseEvent {
    public PrepareLessonEvent(String msg) {
        this.msg = msg;
    }
}
