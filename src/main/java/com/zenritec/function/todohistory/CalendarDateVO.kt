/*
 * Pairs a calendar date with a selection flag for the week strip. Equality and hashing both cover
 * the flag and the date, so the same day compares unequal when only its selection differs.
 */
package com.zenritec.function.todohistory

import com.zenritec.chatui.view.calendarview.model.CalendarDate

class CalendarDateVO(val isSelected: Boolean, val calendarDate: CalendarDate) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarDateVO) return false
        if (isSelected != other.isSelected) return false
        if (calendarDate != other.calendarDate) return false
        return true
    }

    /**
     * The hash starts from the flag as 1 or 0, then adds the date's hash using the usual factor of
     * 31.
     */
    override fun hashCode(): Int {
        var result = if (isSelected) 1 else 0
        result = 31 * result + calendarDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalendarDateVO(isSelected=$isSelected, calendarDate=$calendarDate)"
    }
}
