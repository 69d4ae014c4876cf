/*
 * Serializable holder for one schedule entry, read through getters only. The fields are
 * package-private, so they are filled from within the package or by deserialization.
 */
package com.zenritec.chatui.function.schedule2;

import java.io.Serializable;

public class ScheduleInfo implements Serializable{
    /**
     * Both hold numbers as text: MonthView parses doTime as epoch milliseconds, dropping any part
     * after '.', and period as a repeat interval in milliseconds.
     */
    String period;
    String doTime;
    String event;
    String note;
    String title;
    String content;
    String eventCN;
    int id;
    int state;
    String description;

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getDoTime() {
        return doTime;
    }

    public String getEvent() {
        return event;
    }

    public String getEventCN() {
        return eventCN;
    }

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getPeriod() {
        return period;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }
}
