/*
 * Value type for a named time entry, equal when timeStr, id and name all match; the hash combines
 * them as (timeStr.hashCode() * 31 + id) * 31 + name.hashCode().
 */
package com.zenritec.function.student.vo

import java.io.Serializable

class Time(val timeStr:String,val id:Int,val name:String):Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Time) return false

        if (timeStr != other.timeStr) return false
        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timeStr.hashCode()
        result = 31 * result + id
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "Time(timeStr=$timeStr, id=$id, name=$name)"
    }
}
