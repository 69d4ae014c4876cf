/*
 * Holds a week's calendar dates in one public array, which stays null until something assigns it.
 */
package com.zenritec.chatui.view.calendarview.model;

public class Week {
    public CalendarDate calendarDates[];
}
