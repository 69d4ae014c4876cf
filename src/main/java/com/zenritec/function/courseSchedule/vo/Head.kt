/*
 * Header entry in the weekday list, carrying its display text.
 */
package com.zenritec.function.courseSchedule.vo

data class Head(val text: String) : WeekdayItem
