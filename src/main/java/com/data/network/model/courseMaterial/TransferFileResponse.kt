/*
 * Holds nullable code, msg and success values; outside code can read but never assign them.
 */
package com.data.network.model.courseMaterial

class TransferFileResponse{
    var code: Int? = null
        private set
    var msg: String? = null
        private set
    var success: Int? = null
        private set
}
