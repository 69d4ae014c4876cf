/*
 * Plain serializable record of one past schedule entry, filled by Gson from the reply's data
 * array; exe_time and period hold millisecond counts as strings.
 */
package com.zenritec.chatui.function.schedule2;

import java.io.Serializable;

public class HistorySchedule implements Serializable {
    String event;
    String period;
    String exe_time;
    String description;

    public String getEvent() {
        return event;
    }

    public String getPeriod() {
        return period;
    }

    public String getExe_time() {
        return exe_time;
    }

    public String getDescription() {
        return description;
    }
}
