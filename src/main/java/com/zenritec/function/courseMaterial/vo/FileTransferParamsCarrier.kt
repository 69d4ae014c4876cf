/*
 * This is a serializable bundle carrying a transfer request, with companion codes MOVE=1 and
 * COPY=2 for operate.
 */
package com.zenritec.function.courseMaterial.vo

import java.io.Serializable

class FileTransferParamsCarrier(
    val originalOperateId: Int,
    val fileIds: String,
    val operate: Int
):Serializable {
    companion object{
        val MOVE:Int=1
        val COPY:Int=2
    }
}
