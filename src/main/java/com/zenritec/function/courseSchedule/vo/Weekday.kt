/*
 * A weekday list entry with the date text, the weekday name and a today flag.
 */
package com.zenritec.function.courseSchedule.vo

data class Weekday(val date: String, val weekday: String, val isToday: Boolean) :
    WeekdayItem
