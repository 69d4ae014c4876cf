/*
 * Serializable weekday entry with a number, a name and a checked flag; equality and hashing cover
 * all three, so toggling isChecked yields an unequal value.
 */
package com.zenritec.function.student.vo

import java.io.Serializable

class WeekDay(val isChecked: Boolean, val num: Int, val name: String) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeekDay) return false

        if (isChecked != other.isChecked) return false
        if (num != other.num) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // The flag maps to 1 or 0; for example WeekDay(true, 3, n) hashes to (31 * 1 + 3) * 31 +
        // n.hashCode(), that is 1054 + n.hashCode().
        var result = if (isChecked) 1 else 0
        result = 31 * result + num
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "WeekDay(isChecked=$isChecked, num=$num, name=$name)"
    }
}
