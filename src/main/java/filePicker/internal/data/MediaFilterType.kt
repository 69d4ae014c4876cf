package filePicker.internal.data

import android.net.Uri
import android.provider.MediaStore

/**
 * 按媒体类型筛选文件：每种类型对应媒体库里的一张表
 */
enum class MediaFilterType(val contentUri: Uri) {
    VIDEO(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
}
