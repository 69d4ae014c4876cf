/*
 * Wraps a single week code string as a Row; two instances are equal, and hash the same, exactly
 * when their weekCode strings match.
 */
package com.zenritec.function.student.vo

class LearningSelfWeekDays(
        val weekCode: String) : Row {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LearningSelfWeekDays) return false

        if (weekCode != other.weekCode) return false

        return true
    }

    override fun hashCode(): Int {
        return weekCode.hashCode()
    }

    override fun toString(): String {
        return "LearningSelfWeekDays(weekCode=$weekCode)"
    }
}
