/*
 * Has no state, and getMsg throws a NullPointerException on every call instead of returning.
 */
package com.zenritec.chatui.event;

public class FriendEvent {
    public String getMsg() {
        throw null;
    }
}
