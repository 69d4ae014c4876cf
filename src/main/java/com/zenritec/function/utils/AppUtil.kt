/*
 * Builds a path string for an entry named dir, placed in the app's external cache directory. It
 * falls back to the internal cache directory only when external storage is not mounted and is
 * removable. OnLoginJudgeListener is an empty interface.
 */
package com.zenritec.function.utils

import android.content.Context
import android.os.Environment

import java.io.File

class AppUtil {
    companion object {



        /**
         * 拼接指定路径：sdcard/android/data/包名/cache/指定文件夹
         * 当外部存储SD卡不可用时获取内存缓存目录
         *
         * @param context 必传，上下文
         * @param dir     缓存文件夹目录
         * @return 拼接后的缓存路径
         */
        fun getExterlCachePath(context: Context, dir: String): String {
            var cacheDir: String
            val state = Environment.getExternalStorageState()
            // Only joins strings, and no directory is created.
            cacheDir =
                if (Environment.MEDIA_MOUNTED == state || !Environment.isExternalStorageRemovable()) context.externalCacheDir!!.path + File.separator + dir else context.cacheDir.path + File.separator + dir
            return cacheDir
        }
    }

    /**
     * 登录判断
     */
    interface OnLoginJudgeListener
}
