/*
 * Holds nullable code, message and success values, each starting null with a private setter.
 */
package com.data.network.model.courseMaterial

class RenameFileResponse{
    var code: Int? = null
        private set
    var msg: String? = null
        private set
    var success: Int? = null
        private set

}
