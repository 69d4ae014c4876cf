/*
 * Holds a nullable success code and a nullable GradeListData payload, and neither can be set from
 * outside the class. equals, hashCode and toString all read just these two fields, so two
 * responses with matching values compare equal and hash alike.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible

class GradeListResponse : Imprescriptible {
    var success: Int? = null
        private set
    var data: GradeListData? = null
        private set

    override fun toString(): String {
        return "GradeListResponse(success=$success, data=$data)"
    }

    override fun hashCode(): Int {
        var result = success ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is GradeListResponse) {
                if (success == other.success) {
                    if (data == other.data) {
                        return true
                    }
                }
            }
            return false
        }
        return true
    }
}
