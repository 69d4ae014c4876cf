package com.zenritec.chatui.function.schedule2;

/**
 * getData returns the stored array reference itself, not a copy.
 */
public class HelpClass {
    ScheduleInfo[] data;

    public HelpClass() {
    }

    public ScheduleInfo[] getData() {
        return data;
    }
}
