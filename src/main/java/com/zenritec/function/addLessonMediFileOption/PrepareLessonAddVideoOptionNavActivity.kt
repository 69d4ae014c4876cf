/*
 * Shows a half-transparent option sheet for getting a lesson video: camera recording, a local
 * file, a pick from a repository, or a doodle screen recording. onCreate requests camera, storage
 * and audio permissions, and the options appear only once they are granted. A refusal shows a
 * warning, and dismissing it closes the screen. Each option starts another activity for a result.
 * onActivityResult passes film, local and doodle paths on to VideoClipActivity, then hands the
 * final "src" string back to the caller under "result". A cancel, missing data or an unknown
 * request code finishes the screen without calling setResult.
 */
package com.zenritec.function.addLessonMediFileOption

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PrepareLessonVVideoActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import filePicker.MediaFileActivity
import filePicker.MediaFileUtil

import io.reactivex.disposables.Disposable

import palette.doddle.DoodleScreenRecordActivity

import videoclip.view.VideoClipActivity

class PrepareLessonAddVideoOptionNavActivity : BaseIMAppCompatActivity() {

    private var disposable: Disposable? = null
    /**
     * Each launched activity gets its own request code so onActivityResult can tell them apart.
     * requestCutVideo is the second stage, reached after film, local or doodle picks.
     */
    private val requestFilm = 1
    private val requestCutVideo = 2
    private val requestPickLocalVideo = 3
    private val requestPickVideoFromRepository = 4
    private val requestDoodle = 5
    /**
     * Drives the visibility of the options container, so nothing can be tapped before permissions
     * are confirmed.
     */
    private lateinit var requestPermissionGrantResult: MutableLiveData<Boolean>
    private lateinit var warningDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.activity_prepare_lesson_add_video_option_nav)
        // Starting at false hides the options as soon as the observer attaches, before the
        // permission answer arrives.
        requestPermissionGrantResult = MutableLiveData<Boolean>().also { it.value = false }
        requestPermissionGrantResult.observe(this) {
            val optionsCtr = findViewById<ViewGroup>(R.id.options)
            optionsCtr.visibility = if (it == true) View.VISIBLE else View.GONE
        }

        warningDialog = AlertDialog
            .Builder(this)
            .setTitle("警告!")
            .setMessage("请前往设置->应用->示例应用->权限中打开相机/存储/录音权限，否则功能无法正常运行!")
            .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .create()
        // Both buttons dismiss the dialog, so either choice ends the activity through this
        // listener.
        warningDialog.setOnDismissListener {
            finish()
        }


        // RxPermissions emits one Boolean for the whole request, true only when all three
        // permissions are granted.
        disposable = RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .subscribe {
                    // postValue queues the update for the main thread, where the observer toggles
                    // the options container.
                    requestPermissionGrantResult.postValue(it == true)
                    if (it != true) {
                        warningDialog.show()
                    }
                }


        // A single listener serves all five option views and branches on the clicked view's id.
        val onClickListener = View.OnClickListener {
            if (it.id == R.id.tvFilm) {
                val intent = Intent()
                    .setAction(MediaStore.ACTION_VIDEO_CAPTURE)
                startActivityForResult(intent, requestFilm)
            } else if (it.id == R.id.tvLocalVideo) {
                val intent = Intent()
                    .setClass(
                        this@PrepareLessonAddVideoOptionNavActivity,
                        MediaFileActivity::class.java
                    )
                startActivityForResult(intent, requestPickLocalVideo)
            } else if (it.id == R.id.tvVideoRepository) {
                val intent = Intent()
                    .setClass(
                        this@PrepareLessonAddVideoOptionNavActivity,
                        PrepareLessonVVideoActivity::class.java
                    )
                startActivityForResult(intent, requestPickVideoFromRepository)
            } else if (it.id == R.id.tvDoodle) {
                val intent = Intent()
                    .setClass(
                        this@PrepareLessonAddVideoOptionNavActivity,
                        DoodleScreenRecordActivity::class.java
                    )
                startActivityForResult(intent, requestDoodle)
            } else if (it.id == R.id.tvCancel) {
                finish()
            }
        }

        findViewById<TextView>(R.id.tvFilm).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvLocalVideo).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvVideoRepository).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvDoodle).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(onClickListener)

    }

    /**
     * Every branch does one of three things: starts the next stage, returns a result to the
     * caller, or finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestFilm && resultCode == RESULT_OK) {
            val fileUri = data?.data
            if (fileUri != null) {
                // Queries the DATA column to turn the captured content Uri into a file path for
                // the clip screen.
                val strArr = arrayOf(MediaStore.Video.Media.DATA)
                contentResolver.query(fileUri, strArr, null, null, null)?.let { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndexOrThrow(strArr[0])
                        if (columnIndex > -1) {
                            val path = cursor.getString(columnIndex)
                            startActivityForResult(
                                Intent(
                                    this,
                                    VideoClipActivity::class.java
                                )
                                    .putExtra("path", path),
                                requestCutVideo
                            )
                        }
                    }
                    // Once a cursor is obtained, the branch closes it and returns, so the finish
                    // below runs only when there is no Uri or no cursor.
                    cursor.close()
                    return
                }
            }
            finish()
        } else if (requestCode == requestPickLocalVideo) {
            if (resultCode != RESULT_OK) {
                finish()
                return
            }
            val fileUri = data?.data
            if (fileUri != null) {
                // The picked Uri is turned into a local path before clipping, just as the film
                // branch does through its cursor query.
                val path = MediaFileUtil.getLocalPath(this, fileUri)
                startActivityForResult(
                    Intent(
                        this,
                        VideoClipActivity::class.java
                    )
                        .putExtra("path", path),
                    requestCutVideo
                )
                return
            }
            finish()
        } else if (requestCode == requestPickVideoFromRepository) {
            if (resultCode != RESULT_OK) {
                finish()
                return
            }
            // The repository screen returns its choice under "src", and that choice goes straight
            // back to the caller with no clipping stage.
            val src = data?.getStringExtra("src")
            if (src.isNullOrBlank()) {
                finish()
                return
            }
            setResult(RESULT_OK, Intent().putExtra("result", src))
            finish()
        } else if (requestCode == requestDoodle) {
            if (resultCode != RESULT_OK) {
                finish()
                return
            }
            // The doodle recorder returns its file under the "data" key, not "src", and that value
            // is sent on for clipping.
            val src = data?.getStringExtra("data")
            if (src.isNullOrBlank()) {
                finish()
                return
            }
            startActivityForResult(
                Intent(this, VideoClipActivity::class.java).putExtra(
                    "path",
                    src
                ), requestCutVideo
            )
        } else if (requestCode == requestCutVideo) {
            if (resultCode != RESULT_OK) {
                finish()
                return
            }
            // The clip screen's "src" value becomes the final "result" for film, local and doodle
            // flows alike.
            val src = data?.getStringExtra("src")
            if (src.isNullOrBlank()) {
                finish()
                return
            }
            setResult(RESULT_OK, Intent().putExtra("result", src))
            finish()
        } else {
            // Any other request code simply closes the screen.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The let yields null for an already-disposed subscription, so dispose is called only on a
        // live one.
        disposable?.let {
            if (it.isDisposed) {
                null
            } else {
                it
            }
        }?.dispose()
    }

    companion object {

        /**
         * The caller picks its own request code. On RESULT_OK, the chosen video's string is in the
         * "result" extra of the returned Intent.
         */
        fun navigate(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    PrepareLessonAddVideoOptionNavActivity::class.java
                ),
                requestCode
            )
        }
    }
}
