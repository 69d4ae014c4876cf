/*
 * Carries no data, because the checkOnlineResult argument is accepted but not stored.
 */
package com.zenritec.chatui.event;

public class CheckRobotIsOnlineEvent {
    public CheckRobotIsOnlineEvent(String checkOnlineResult) {
    }

}
