/*
 * Standalone read-only holder for one message string, set at construction.
 */
package com.zenritec.chatui.event;

public class RobotOfflineEvent {

    private String msg;
    public RobotOfflineEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
