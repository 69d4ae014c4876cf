/*
 * A numbered time slot ordered by index alone: index 2 sorts before 5, and equal indexes compare
 * as 0 even when the times differ.
 */
package com.zenritec.function.courseSchedule.vo

class TimeStamp(
    val index: Int,
    val start: String,
    val end: String,
    val threshold: Int,
    val maxTime: Int
) : Cell, Comparable<TimeStamp> {
    override fun compareTo(other: TimeStamp): Int {
        return index.compareTo(other.index)
    }
}
