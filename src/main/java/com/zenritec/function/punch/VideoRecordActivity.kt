package com.zenritec.function.punch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 拍摄打卡视频：用系统相机录像，录完进入 VideoPreviewActivity 预览
 */
class VideoRecordActivity : Activity() {
    private lateinit var videoFile: File
    private lateinit var videoTime: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            videoFile = File(savedInstanceState.getString("videoFile")!!)
            videoTime = savedInstanceState.getString("videoTime")!!
            return
        }
        val dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: filesDir
        dir.mkdirs()
        videoTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        videoFile = File(dir, "${System.currentTimeMillis()}.mp4")
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", videoFile)
        startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_RECORD)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("videoFile", videoFile.absolutePath)
        outState.putString("videoTime", videoTime)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && videoFile.exists()) {
            startActivity(Intent(this, VideoPreviewActivity::class.java)
                    .putExtra("localPath", videoFile.absolutePath)
                    .putExtra("vedioTime", videoTime))
        }
        finish()
    }

    companion object {
        private const val REQUEST_RECORD = 1
    }
}
