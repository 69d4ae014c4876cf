/*
 * Marker type that lets Head and Weekday share one weekday list.
 */
package com.zenritec.function.courseSchedule.vo

interface WeekdayItem
