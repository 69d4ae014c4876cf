/*
 * Holds a ScheduleInfo array in data, returned as is by getData.
 */
package com.zenritec.chatui.function.schedule2;

public class ScheduleInfoListResponse {
    ScheduleInfo[] data;

    public ScheduleInfoListResponse() {
    }

    public ScheduleInfo[] getData() {
        return data;
    }
}
