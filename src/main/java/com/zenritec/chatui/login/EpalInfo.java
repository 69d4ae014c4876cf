/*
 * Serializable holder for an id, a nickname and a device type, with plain getters and setters. The
 * bind flag is accepted by the four-argument constructor and by setIsbind, but it is never stored.
 */
package com.zenritec.chatui.login;

import java.io.Serializable;

public class EpalInfo implements Serializable {

    String epalId;
    String nickName;
    String deviceType;
    public EpalInfo(String epalId, String nickName, int isbind, String deviceType) {
        this.epalId = epalId;
        this.nickName = nickName;
        this.deviceType = deviceType;
    }


    /**
     * Leaves all three fields null until the setters are called.
     */
    public EpalInfo() {
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getEpalId() {
        return epalId;
    }

    public void setEpalId(String epalId) {
        this.epalId = epalId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIsbind(int isbind) {
    }
}
