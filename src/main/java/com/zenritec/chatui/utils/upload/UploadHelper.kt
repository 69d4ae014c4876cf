/*
 * Holds one shared Qiniu UploadManager, built with a 10 s connect and a 60 s response timeout,
 * behind a lazily created singleton for blocking uploads.
 */
package com.zenritec.chatui.utils.upload

import com.zenritec.chatui.QuasaraApplication
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import java.io.File

class UploadHelper {
    private val config = Configuration.Builder()
            .connectTimeout(10)           // 链接超时。默认10秒
            .responseTimeout(60)          // 服务器响应超时。默认60秒
            .build()
    // 重用uploadManager。一般地，只需要创建一个uploadManager对象
    val uploadManager = UploadManager(config)

    companion object {
        val instance: UploadHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UploadHelper()
        }

        // Computed on each read: empty when there is no user or the mobile is blank, otherwise
        // mobile 123 gives "app/fd/123/".
        val uploadedFilePrefix: String
            get() = if (QuasaraApplication.user?.mobile.isNullOrBlank()) "" else {
                QuasaraApplication.user?.mobile.run { "app/fd/$this/" }
            }
    }

    /**
     * Blocks until the upload ends and passes no upload options.
     */
    fun syncUpload(path: String, key: String, token: String): ResponseInfo {
        return uploadManager.syncPut(File(path), key, token, null)
    }

}
