/*
 * Subtype of CalendarDate that adds no fields or methods of its own.
 */
package com.zenritec.chatui.view.calendarview.model;

public class MarkCalendarDate extends CalendarDate {
}
