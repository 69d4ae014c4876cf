package com.zenritec.chatui.utils

import android.os.Environment

import java.io.File

/**
 * Returns the QuasaraPal folder inside the shared public directory for the given type.
 */
class QuasaraFielUtil {

    companion object {
        @JvmStatic
        fun getExternalPublicFolder(type: String): File {
            val file = File(Environment.getExternalStoragePublicDirectory(type), "QuasaraPal")
            // The result of mkdirs is ignored, so callers still get the path if creation fails.
            if (!file.exists() || file.isFile) file.mkdirs()
            return file
        }
    }

}
