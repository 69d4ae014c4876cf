/*
 * Wraps one nullable success code that can be read but not set from outside. The hash is the code
 * itself, so a null code and a code of 0 hash alike but do not compare equal.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible

class ModifyClassResponse : Imprescriptible {
    var success: Int? = null
        private set
        get() = field

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is ModifyClassResponse) {
                if (success == other.success) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return success ?: 0
    }

    override fun toString(): String {
        return "ModifyClassResponse(success=$success)"
    }
}
