/*
 * Counts whole weeks between two dates with Joda-Time, dropping any partial week. The result is
 * negative when the end comes before the start.
 */
package com.zenritec.function.todohistory

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.Weeks

fun getWeekOffset(dateStart: Date, dateEnd: Date): Int {
    val start = DateTime(dateStart)
    val end = DateTime(dateEnd)

    val result: Weeks = Weeks.weeksBetween(start, end)
    return result.weeks
}
