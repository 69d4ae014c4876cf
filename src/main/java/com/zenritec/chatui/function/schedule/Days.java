/*
 * Holds a day label together with a boolean flag; both fields are public.
 */
package com.zenritec.chatui.function.schedule;

public class Days {
    public String day;
    public boolean isTrue;

    public String getDay() {
        return day;
    }

    public Days(String day, boolean isTrue) {
        this.day = day;

        this.isTrue = isTrue;
    }
}
