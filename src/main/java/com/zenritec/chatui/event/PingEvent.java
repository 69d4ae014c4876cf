/*
 * Exposes msg and version through getters, but this class itself never assigns either field.
 */
package com.zenritec.chatui.event;

public class PingEvent {
    private String msg;
    private String version;

    public String getMsg() {
        return msg;
    }

    public String getVersion() {
        return version;
    }
}
