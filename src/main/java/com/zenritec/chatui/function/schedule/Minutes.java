/*
 * Holds a minute label together with a boolean flag; both fields are package-private.
 */
package com.zenritec.chatui.function.schedule;

public class Minutes {
    String minute;
    boolean isTrue;
    public Minutes(String minute,boolean isTrue) {
        this.minute=minute;
        this.isTrue=isTrue;

    }

    public String getMinute() {
        return minute;
    }
}
