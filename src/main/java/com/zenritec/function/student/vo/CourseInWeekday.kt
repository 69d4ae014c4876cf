/*
 * Holds one weekday's schedule row: a WeekDay plus four optional Time slots, compared and hashed
 * by value across all five fields so instances can serve as set or map keys.
 */
package com.zenritec.function.student.vo

class CourseInWeekday(
        val weekDay: WeekDay,
        val mtime: Time?,
        val ctime: Time?,
        val etime: Time?,
        val liveTime: Time?) : Row {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseInWeekday) return false

        // WeekDay equality includes its isChecked flag, so the same day checked and unchecked
        // makes two rows unequal.
        if (weekDay != other.weekDay) return false
        if (mtime != other.mtime) return false
        if (ctime != other.ctime) return false
        if (etime != other.etime) return false
        if (liveTime != other.liveTime) return false

        return true
    }

    /**
     * Each null slot contributes 0, so a row with every Time null hashes to weekDay.hashCode()
     * times 31^4, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = weekDay.hashCode()
        result = 31 * result + (mtime?.hashCode() ?: 0)
        result = 31 * result + (ctime?.hashCode() ?: 0)
        result = 31 * result + (etime?.hashCode() ?: 0)
        result = 31 * result + (liveTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseInWeekday(weekDay=$weekDay, mtime=$mtime, ctime=$ctime, etime=$etime, liveTime=$liveTime)"
    }
}
