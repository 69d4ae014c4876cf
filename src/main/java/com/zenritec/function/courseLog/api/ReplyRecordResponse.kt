/*
 * Envelope for the reply-record request, with nullable code, msg and data that are compared field
 * by field; data is compared through ReplyRecordData's own equals.
 */
package com.zenritec.function.courseLog.api

import com.data.network.model.Imprescriptible

class ReplyRecordResponse: Imprescriptible {
    val code:Int? = null
    val msg:String? = null
    val data:ReplyRecordData? = null
    override fun equals(other: Any?): Boolean {
        return when{
            this === other -> true
            other is ReplyRecordResponse -> this.code == other.code  && this.msg == other.msg && this.data == other.data
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Uses a 31-multiplier mix with each null counted as 0; for example, code=1 with msg and
        // data null gives 1, then 31, then 961.
        var result = code?.hashCode() ?: 0
        result = 31 * result + (msg?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReplyRecordResponse(code=$code, msg=$msg, data=$data)"
    }
}
