/*
 * Gson target for the history reply; data holds the schedule array.
 */
package com.zenritec.chatui.function.schedule2;

public class HistoryScheduleListResponse {
    HistorySchedule[] data;

    public HistorySchedule[] getData() {
        return data;
    }
}
