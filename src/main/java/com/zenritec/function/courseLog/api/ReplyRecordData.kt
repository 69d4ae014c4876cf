/*
 * Reply-record payload holding a nullable list of time_group strings; equality, hashing and the
 * text form all depend only on that list.
 */
package com.zenritec.function.courseLog.api

import com.data.network.model.Imprescriptible

class ReplyRecordData: Imprescriptible {
    val time_group:List<String>? = null
    override fun equals(other: Any?): Boolean {
        return when{
            this === other -> true
            other is ReplyRecordData -> this.time_group == other.time_group
            else -> false
        }
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, which matches equals, where two null lists compare equal.
        return time_group?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ReplyRecordData(time_group=$time_group)"
    }

}
