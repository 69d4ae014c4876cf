/*
 * Drives a screen where the user writes a text message, attaches audio, video and images, and
 * submits them through PunchNavViewModel. onCreate wires one click listener, the attachment grid
 * and observers on the view model's LiveData, so recording, playback, upload and result state flow
 * from the view model into view visibility, progress labels and toasts. Every add or preview
 * action is refused unless the recording state is Init or Finish, and most are also refused while
 * playback runs. Videos arrive from the file picker through onActivityResult, or as path extras
 * through onNewIntent. They are re-encoded with ffmpeg, and the view model gets the output path,
 * or the source path if encoding fails and the user agrees.
 */
package com.zenritec.function.punch

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewcontroller.BottomFeatureListWindow
import com.zenritec.function.main.homework.DividerGridItemDecoration
import com.zenritec.function.main.homework.PicturePickedActivity
import com.zenritec.function.punch.adapter.AdditionalFilesAdapter
import com.zenritec.function.punch.vo.AdditionalFile
import com.zenritec.function.utils.DialogUtil
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import filePicker.MediaFileActivity
import filePicker.MediaFileUtil

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import io.reactivex.disposables.Disposable

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_punch_nav.*

import mediaplayer.model.PlayStatus
import mediaplayer.model.PlayingFileModel
import mediaplayer.model.Status

import videoclip.StorageUtils

/**
 * All lateinit fields below are assigned in onCreate before any listener or observer can fire, so
 * other methods may use them freely.
 */
class PunchNavActivity : BaseIMAppCompatActivity() {

    /**
     * Holds all recording, playback, attachment and commit state; the activity reads its LiveData
     * values for guards and forwards user actions to it.
     */
    private lateinit var punchNavViewModel: PunchNavViewModel

    /**
     * Shown with addVideoOptions, and every selection is routed to the handleAddVideoAction
     * property, which closes the window again.
     */
    private lateinit var bottomFeatureListWindow: BottomFeatureListWindow<Feature>

    private lateinit var additionalFilesAdapter: AdditionalFilesAdapter

    private lateinit var loadingView: LoadingView
    /**
     * Horizontal 0–100 dialog built by initProgressDialog and shown only while compressVideo runs
     * ffmpeg.
     */
    private lateinit var mProgressDialog: ProgressDialog

    /**
     * Request codes matched in onActivityResult: REQUEST_PICK_VIDEO is used for the media file
     * picker and REQUESTCODE_ADD_PICTURE for the picture picker.
     */
    private val REQUEST_PICK_VIDEO = 0
    private val REQUEST_VIDEO_RECORD = 1
    private val REQUESTCODE_ADD_PICTURE = 2
    /**
     * Used only to ask whether to fall back to the untouched source video after an ffmpeg error.
     */
    private lateinit var mAlertDialog: TipDialog

    private lateinit var permissionChecker: RxPermissions
    /**
     * Each permission request overwrites this with its own subscription, so onDestroy disposes
     * only the latest one.
     */
    private var disposable: Disposable? = null
    /**
     * Subscription of the running ffmpeg job, kept so onDestroy can dispose it.
     */
    private var compressDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_punch_nav)

        // One shared listener dispatches by view id; btnSubmit goes through commit() for its state
        // checks, while the other ids call the view model directly.
        val onClickListener = View.OnClickListener {
            when (it.id) {
                R.id.btnSubmit -> commit()
                R.id.ivDelete -> punchNavViewModel.deleteAudioFile()
                R.id.tvFinishTaping -> punchNavViewModel.handelAudioRecordAction()
                R.id.tvCancelTaping -> punchNavViewModel.cancelRecording()
                R.id.tvCancelUploading -> punchNavViewModel.cancelUpload()
                R.id.ivPlayback -> punchNavViewModel.handlePlayAction()
            }
        }

        bottomFeatureListWindow = BottomFeatureListWindow(this)

        mProgressDialog = initProgressDialog()
        mAlertDialog = TipDialogFactory.createExtraDialog(this)

        statusBar.setOnExitBtnClickListener {
            finish()
        }

        permissionChecker = RxPermissions(this)

        loadingView = LoadingView(this)
        punchNavViewModel = ViewModelProviders.of(this).get(PunchNavViewModel::class.java)


        additionalFilesAdapter = AdditionalFilesAdapter()
        additionalFilesAdapter.setOnEditListener(object : AdditionalFilesAdapter.OnEditListener {
            override fun onAddAudio() {
                // New work is allowed only in Init (nothing recorded yet) or Finish (recording
                // done); any other state, such as Recording or Decoding, shows a toast and stops.
                if (!(punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Init || punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Finish)) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在录音,无法添加音频")
                    return
                }
                // playStatus may hold null, and the safe call makes null count as not playing.
                if (punchNavViewModel.playStatus.value?.status == Status.PLAYING) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在回放录音,无法添加音频")
                    return
                }
                handleAddAudioAction()
            }

            override fun onAddVideo() {
                if (!(punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Init || punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Finish)) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在录音,无法添加视频")
                    return
                }
                if (punchNavViewModel.playStatus.value?.status == Status.PLAYING) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在回放录音,无法添加视频")
                    return
                }
                handleAddVideoAction()
            }

            override fun onAddImage() {
                if (!(punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Init || punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Finish)) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在录音,无法添加图片")
                    return
                }
                if (punchNavViewModel.playStatus.value?.status == Status.PLAYING) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在回放录音,无法添加图片")
                    return
                }
                handleAddImageAction()
            }

            override fun onVideoPreview(url: String) {
                if (!(punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Init || punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Finish)) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在录音,无法预览视频")
                    return
                }
                if (punchNavViewModel.playStatus.value?.status == Status.PLAYING) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在回放录音,无法预览视频")
                    return
                }
                // The local path is wrapped in a content URI under the app's
                // "<package>.fileprovider" authority, and read permission is granted to the app
                // that handles ACTION_VIEW.
                val intent = Intent(Intent.ACTION_VIEW)
                val videoUri = FileProvider.getUriForFile(this@PunchNavActivity, "${applicationInfo.packageName}.fileprovider",
                        File(url))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(videoUri, "video/*")
                startActivity(intent)
            }

            override fun onPicturePreview(url: String) {
                if (!(punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Init || punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Finish)) {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "当前正在录音,无法预览图片")
                    return
                }
                startActivity(Intent(this@PunchNavActivity, PreviewPhotoActivity::class.java).putExtra("imageUrl", "file://$url"))
            }

            override fun onDeleteItem(file: AdditionalFile) {
                handleFileDeleteAction(file)
            }

            override fun onSwitchPublicStatus() {
                punchNavViewModel.attemptToCheckPublicStatus()
            }

        })

        // Four columns per row. An item of TYPE_OPTION spans all 4 and so fills its own row, while
        // each file thumbnail takes 1; for example, five images fill one row and then one cell of
        // the next.
        val gridLayoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (additionalFilesAdapter.getItemViewType(position) == AdditionalFile.TYPE_OPTION) {
                    4
                } else {
                    1
                }
            }
        }

        rvAdditionalFiles.layoutManager = gridLayoutManager
        rvAdditionalFiles.addItemDecoration(DividerGridItemDecoration(10, Color.WHITE))
        rvAdditionalFiles.adapter = additionalFilesAdapter

        // Times are passed as Date(milliseconds) and only minutes and seconds are printed, so
        // 75000 ms shows as 01:15 under a whole-hour time zone offset, and any hour part is
        // dropped.
        val minSecDateFormat = SimpleDateFormat("mm:ss")

        btnSubmit.setOnClickListener(onClickListener)

        // Each list the view model publishes replaces the grid's contents.
        punchNavViewModel.visibleAdditionalFiles.observe(this, Observer {
            additionalFilesAdapter.submitList(it)
        })

        //播放器
        ivDelete.setOnClickListener(onClickListener)
        tvFinishTaping.setOnClickListener(onClickListener)

        // A max of 100 makes the progress a percentage, filled in by the playingFile observer.
        seekBar.max = 100
        ivPlayback.setOnClickListener(onClickListener)
        punchNavViewModel.playStatus.observe(this, Observer<PlayStatus> {
            ivPlayback.setImageResource(if (it?.status == Status.PLAYING) {
                R.drawable.btn_player_stop
            } else {
                R.drawable.btn_player_star
            })
            // Error, breakdown and finish all reset the bar and both time labels to zero.
            if (it?.status == Status.ERROR || it?.status == Status.BREAKDOWN || it?.status == Status.FINISH) {
                seekBar.progress = 0
                tvCurProgress.text = "00:00"
                tvLength.text = "00:00"
            }
        })
        punchNavViewModel.playingFile.observe(this, Observer<PlayingFileModel> {
            val curProgress = it?.currentProgress ?: 0L
            val totalLength = it?.totalLength ?: 0L
            // This guard avoids dividing by zero. Multiplying before dividing keeps Long
            // precision: 30000 of 120000 ms gives 100*30000/120000 = 25, while dividing first
            // would give 0.
            if (totalLength == 0L) {
                seekBar.progress = 0
            } else {
                seekBar.progress = (100 * curProgress / totalLength).toInt()
            }
            tvCurProgress.text = minSecDateFormat.format(Date(curProgress))
            tvLength.text = minSecDateFormat.format(Date(totalLength))
        })


        // Recording shows the tape panel and Finish shows the playback panel; other states hide
        // both. loadingView is shared with the isCancelUploading observer, and each observer ends
        // it on its own non-matching values.
        punchNavViewModel.audioRecordStatus.observe(this, Observer {
            tape.visibility = if (it == AudioRecordStatus.Recording) {
                View.VISIBLE
            } else {
                View.GONE
            }
            playback.visibility = if (it == AudioRecordStatus.Finish) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (it == AudioRecordStatus.Decoding) {
                loadingView.loadingNoCancel("正在生成音频")
            } else {
                loadingView.endloading()
            }
        })


        // A null tick falls back to 00:00.
        punchNavViewModel.tick.observe(this, Observer {
            tvCounter.text = it ?: "00:00"
        })
        tvCancelTaping.setOnClickListener(onClickListener)
        tvCancelUploading.setOnClickListener(onClickListener)

        // A non-null commitStatus means an upload is in progress. Submit stops taking clicks, the
        // mask appears, and cancel is shown only when the status is cancelable; null restores
        // everything. onBackPressed reads the same value.
        punchNavViewModel.commitStatus.observe(this, Observer {
            btnSubmit.isClickable = it == null
            uploadingMask.visibility = if (it != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvCancelUploading.visibility = if (it == null || !it.cancelable) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            tvUploadingMsg.text = it?.msg ?: ""
        })

        // Only success == true reports RESULT_OK and closes the screen; a failure or a null result
        // shows the message or a fallback toast and keeps the screen open.
        punchNavViewModel.commitResult.observe(this, Observer {
            if (it?.success == true) {
                GlobalToast.showSuccessToast(this, "打卡成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                GlobalToast.showFailureToast(this, it?.msg ?: "未知错误")
            }
        })

        // While the view model reports a pending upload cancel, a non-cancelable loading view
        // blocks the screen.
        punchNavViewModel.isCancelUploading.observe(this, Observer {
            if (it == true) {
                loadingView.loadingNoCancel("正在取消上传")
            } else {
                loadingView.endloading()
            }
        })
    }

    /**
     * RxPermissions emits true only when both permissions are granted. On grant it makes the same
     * view-model call as the finish-taping button; on denial it shows a permission warning.
     */
    private fun handleAddAudioAction() {
        disposable = permissionChecker.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        punchNavViewModel.handelAudioRecordAction()
                    } else {
                        DialogUtil.showPermissionWarmDialog(this, "录音和储存")
                    }
                }
    }

    /**
     * All four permissions must be granted before the option window opens, anchored to the decor
     * view. The last argument is the handleAddVideoAction property, not this function.
     */
    private fun handleAddVideoAction() {
        disposable = permissionChecker.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        bottomFeatureListWindow.display(window.decorView, addVideoOptions, handleAddVideoAction)
                    } else {
                        DialogUtil.showPermissionWarmDialog(this, "读取文件")
                    }
                }
    }

    /**
     * The picker returns its path in the "result" extra, handled in onActivityResult.
     */
    private fun handleAddImageAction() {
        startActivityForResult(Intent(this, PicturePickedActivity::class.java), REQUESTCODE_ADD_PICTURE)
    }

    private fun handleFileDeleteAction(file: AdditionalFile) {
        punchNavViewModel.handleFileDelete(file)
    }

    /**
     * Submitting follows the same recording and playback guards as the add actions, so a half-made
     * recording is never committed.
     */
    private fun commit() {
        if (!(punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Init || punchNavViewModel.audioRecordStatus.value == AudioRecordStatus.Finish)) {
            GlobalToast.showFailureToast(this, "当前正在录音,无法提交")
            return
        }
        if (punchNavViewModel.playStatus.value?.status == Status.PLAYING) {
            GlobalToast.showFailureToast(this, "当前正在回放录音,无法提交")
            return
        }
        val msg = etText.text.toString()

        // Each id defaults to -1 when the launching intent lacks the extra. Note that the view
        // model takes classCourseId before classRoomId.
        val classRoomId = intent?.getIntExtra("classRoomId", -1) ?: -1
        val classCourseId = intent?.getIntExtra("classCourseId", -1) ?: -1
        val studentId = intent?.getIntExtra("studentId", -1) ?: -1

        punchNavViewModel.commit(msg, classCourseId, classRoomId, studentId)
    }

    /**
     * Codes 1, 2 and 3 are matched in handleAddVideoAction; code 3 falls into its empty else
     * branch.
     */
    private val addVideoOptions = listOf(
            Feature(1, "本地视频"),
            Feature(2, "拍摄视频"),
            Feature(3, "取消")
    )

    /**
     * Code 1 opens the file picker for REQUEST_PICK_VIDEO; code 2 starts VideoRecordActivity
     * without a request code, so nothing for it arrives in onActivityResult. The window is
     * dismissed in every case.
     */
    private val handleAddVideoAction: (Feature) -> Unit = {
        when (it.code) {
            1 -> {
                startActivityForResult(Intent(this, MediaFileActivity::class.java), REQUEST_PICK_VIDEO)
            }
            2 -> {
                startActivity(Intent(this, VideoRecordActivity::class.java))
            }
            else -> {

            }
        }
        bottomFeatureListWindow.dimiss()
    }

    /**
     * Reads the videoLocalPath and coverLocalPath extras. A blank cover gives a null Uri, and a
     * blank video path makes compressVideo do nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val videoLocalPath = (intent?.getStringExtra("videoLocalPath") ?: "")
        val coverLocalPath = (intent?.getStringExtra("coverLocalPath") ?: "")
        val coverUri = if (coverLocalPath.isBlank()) {
            null
        } else {
            Uri.fromFile(File(coverLocalPath))
        }
        compressVideo(videoLocalPath, coverUri)
    }

    /**
     * Blank paths are ignored. The ffmpeg template is split on spaces before %1 and %2 are
     * replaced, so an input path with spaces still stays one argument. The output always goes to
     * result.mp4 in the cache directory, which -y overwrites.
     */
    private fun compressVideo(videoLocalPath: String, coverUri: Uri?) {
        if (videoLocalPath.isNotBlank()) {
            mProgressDialog.show()
            val dstPath = StorageUtils.getCachePath(QuasaraApplication.getInstance())

            // Re-encodes with libx264 using the superfast preset at about 2097 kbit/s and 30
            // frames per second.
            val commandLine = "ffmpeg -y -i %1 -b 2097k -r 30 -vcodec libx264 -preset superfast %2"
            val command = commandLine.split(" ").map {
                when (it) {
                    "%1" -> videoLocalPath
                    "%2" -> "$dstPath/result.mp4"
                    else -> it
                }
            }.toTypedArray()
            compressDisposable = RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(command).subscribeWith(object : RxFFmpegSubscriber() {
                        override fun onFinish() {
                            mProgressDialog.cancel()
                            punchNavViewModel.handleVideoCallBack("$dstPath/result.mp4", coverUri)
                        }

                        // Negative progress reports are clamped to 0 so the 0–100 bar never goes
                        // below its range.
                        override fun onProgress(progress: Int) {
                            mProgressDialog.progress = if (progress < 0) {
                                0
                            } else {
                                progress
                            }
                        }

                        override fun onCancel() {

                        }

                        // The dialog and the toast are both shown. Only confirming the dialog
                        // hands the original, uncompressed path to the view model.
                        override fun onError(message: String?) {
                            mProgressDialog.cancel()
                            mAlertDialog.showAlertDialog("视频压缩失败,是否使用源文件?", {
                                punchNavViewModel.handleVideoCallBack(videoLocalPath, coverUri)
                            })
                            GlobalToast.showFailureToast(this@PunchNavActivity, "添加视频失败")
                        }

                    })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For a picked video, the content URI is resolved to a local path for ffmpeg, and the same
        // URI is passed on as the cover URI.
        if (requestCode == REQUEST_PICK_VIDEO || requestCode == REQUEST_VIDEO_RECORD) {
            if (resultCode == Activity.RESULT_OK) {
                val videoUri = data?.data
                if (videoUri != null) {
                    val videoLocalPath = MediaFileUtil.getLocalPath(this, videoUri)
                    if (videoLocalPath != null) {
                        compressVideo(videoLocalPath, videoUri)
                    } else {
                        GlobalToast.showFailureToast(this@PunchNavActivity, "操作失败")
                    }
                } else {
                    GlobalToast.showFailureToast(this@PunchNavActivity, "操作失败")
                }
            }
        } else if (requestCode == REQUESTCODE_ADD_PICTURE && resultCode == Activity.RESULT_OK) {
            // The picture picker returns a plain path string; a null or blank value counts as
            // failure.
            val localPath = data?.getStringExtra("result")
            if (localPath != null && localPath.isNotBlank()) {
                punchNavViewModel.handlePickPictureResult(localPath)
            } else {
                GlobalToast.showFailureToast(this, "操作失败")
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Resolves a content URI through the MediaStore DATA column. A readable first row
            // hands its path to the view model and returns early; any other outcome ends in a
            // failure toast.
            data?.data?.let { selectedImage ->
                contentResolver.query(selectedImage,
                        arrayOf(MediaStore.Images.Media.DATA),
                        null,
                        null,
                        null)?.run {
                    if (moveToFirst()) {
                        val columnIndex = getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        if (columnIndex > -1) {
                            val localPath = getString(columnIndex)
                            punchNavViewModel.handlePickPictureResult(localPath)
                            close()
                            return
                        }
                        close()
                    }
                    GlobalToast.showFailureToast(this@PunchNavActivity, "操作失败")
                    return
                }
            }
            GlobalToast.showFailureToast(this, "操作失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each subscription is disposed only if it is not already disposed.
        disposable?.takeUnless { it.isDisposed }?.dispose()
        compressDisposable?.takeUnless { it.isDisposed }?.dispose()
    }

    /**
     * Back is ignored while commitStatus is non-null, so an upload can only be left through the
     * cancel control or a commit result.
     */
    override fun onBackPressed() {
        if (punchNavViewModel.commitStatus.value == null) {
            super.onBackPressed()
        }
    }

    /**
     * The max of 100 matches ffmpeg's percentage progress, and the empty number format hides the
     * "x/100" text. Since the dialog can't be cancelled by touch or back, only its button, which
     * tells the ffmpeg instance to exit, or compressVideo's own callbacks close it.
     */
    private fun initProgressDialog(): ProgressDialog {
        val pd = ProgressDialog(this)
        val totalProgressTime = 100
        pd.setMessage("正在尝试压缩视频，请稍侯...")
        pd.setButton("取消", DialogInterface.OnClickListener { _, _ -> RxFFmpegInvoke.getInstance().exit() })
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pd.setProgressNumberFormat("")
        pd.setCancelable(false)
        pd.max = totalProgressTime
        return pd
    }
}
