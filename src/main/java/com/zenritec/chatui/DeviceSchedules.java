/*
 * Field-only record extending BaseDevice with a schedule's id, name, content, description, start
 * flag and start time.
 */
package com.zenritec.chatui;

public class DeviceSchedules extends BaseDevice {
    public long scheduleId;
    public String content;
    public String scheduleName;
    public int isStart;
    public String startTime;
    public String description;

}
