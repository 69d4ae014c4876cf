/*
 * Holds an hour label together with a boolean flag; both fields are public.
 */
package com.zenritec.chatui.function.schedule;

public class Hours {
    public String hour;
    public boolean isTrue;
    public Hours(String hour,boolean isTrue) {
        this.hour=hour;
        this.isTrue=isTrue;
    }

    public String getHour() {
        return hour;
    }
}
