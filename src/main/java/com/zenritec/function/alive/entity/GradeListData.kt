/*
 * Wraps a nullable list of GradeTitleEntity, compared and hashed through the list.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible

class GradeListData : Imprescriptible {
    var items: List<GradeTitleEntity>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradeListData) return false

        if (items != other.items) return false

        return true
    }

    /**
     * A null list hashes to 0 while an empty list hashes to 1, which matches equals treating them
     * as different.
     */
    override fun hashCode(): Int {
        return items?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GradeListData(items=$items)"
    }

}
