/*
 * Receives the weekday index, Monday 0 through Sunday 6, of a released touch.
 */
package com.zenritec.function.student.viewController

interface OnWeekdayCheckChange {
    fun onWeekDayCheck(index:Int)
}
