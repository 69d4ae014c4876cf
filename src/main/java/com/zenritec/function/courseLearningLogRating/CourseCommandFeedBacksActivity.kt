/*
 * Runs a learning-feedback screen: a list of command types comes from the view model, and picking
 * one shows a fragment for that type in rl_container. It also runs the flows that attach media to
 * a reply as a chain of activity results, pick, then optional video compression or image download
 * and drawing, then upload through UploadCommentOptionActivity, and finally a comment call on the
 * view model. The reply id travels through each step inside a ReplyIdPayload or DoodleImagePayload
 * extra, or as the PARAM_REPLY_ID int. Most steps reject a missing id or a blank path with a
 * failure toast. The view model must be assigned in onCreate before any observer is registered or
 * any result arrives.
 */
package com.zenritec.function.courseLearningLogRating

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.CommonPickerWindow
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewcontroller.BottomFeatureListWindow
import com.zenritec.function.courseLearningLogRating.adapter.CommandTypeItemBinder
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_DOWNLOAD_IMAGE
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_IMAGE_DOODLE
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_AUDIO
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_PICTURE
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_PICTURE_DOODLE
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_PICK_VIDEO
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_UPLOAD_AUDIO
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_UPLOAD_PICTURE
import com.zenritec.function.courseLearningLogRating.constant.REQUEST_UPLOAD_VIDEO
import com.zenritec.function.courseLearningLogRating.constant.RESULT_PICK_IMAGE_BY_DOODLE
import com.zenritec.function.courseLearningLogRating.constant.RESULT_SCREEN_RECORD
import com.zenritec.function.courseLearningLogRating.viewmodel.CommentOption
import com.zenritec.function.courseLearningLogRating.viewmodel.CourseCommandFeedBackContainerViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.CourseCommandFeedBackContainerViewModelFactory
import com.zenritec.function.courseLearningLogRating.vo.CourseCommandParam
import com.zenritec.function.courseLearningLogRating.vo.ReplyIdPayload
import com.zenritec.function.courseLearningLogRating.vo.commandtype.CommandTypeVO
import com.zenritec.view.StatusBar
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import filePicker.MediaFileUtil
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.reactivex.disposables.Disposable
import java.io.File
import me.drakeet.multitype.MultiTypeAdapter
import palette.DrawPanelActivity
import videoclip.StorageUtils

/**
 * 指令反馈 列表界面
 */
class CourseCommandFeedBacksActivity : BaseIMAppCompatActivity() {
    /**
     * Public and lateinit, built in onCreate; using it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionChecker: RxPermissions
    /**
     * Shared by every observer and result branch, so it must be set before any of them runs.
     */
    lateinit var courseCommandFeedBackContainerViewModel: CourseCommandFeedBackContainerViewModel
    private lateinit var loadingView: LoadingView

    /**
     * Created in onCreate and dismissed in onPause.
     */
    lateinit var commonOptionPickerWindow: CommonPickerWindow<EditCommentOption>
    lateinit var mProgressDialog: ProgressDialog
    lateinit var mAlertDialog: TipDialog
    /**
     * Created in onCreate and dismissed in onPause, together with the picker window.
     */
    lateinit var bottomFeatureListWindow: BottomFeatureListWindow<Feature>

    /**
     * Each option pairs a numeric id with its label, so the choice can be matched by id instead of
     * by its text.
     */
    val addVideoOptions = listOf(
            Feature(1, "本地视频"),
            Feature(2, "拍摄视频"),
            Feature(3, "画板录像"),
            Feature(4, "取消")
    )

    /**
     * These keys are the identifiers carried by editCommentOptions, so a chosen option can be
     * matched against these vals.
     */
    val commentOptionEdit = "commentOptionEdit"
    val commentOptionDelete = "commentOptionDelete"
    val editCommentOptions = listOf(
            EditCommentOption(commentOptionEdit, "编辑"),
            EditCommentOption(commentOptionDelete, "删除")
    )

    /**
     * Released in onDestroy if it is still active.
     */
    var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_course_command_feed_back)
        loadingView = LoadingView(this@CourseCommandFeedBacksActivity)

        // Falls back to the default title when the intent has no classroomName extra.
        val classroomName = intent?.getStringExtra("classroomName") ?: "学习反馈"
        findViewById<StatusBar>(R.id.statusBar).setTitle(classroomName)
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener {
            finish()
        }

        // The safe cast turns a missing or wrong-typed extra into null, and the factory then
        // receives -1 as the classroom id.
        val commandParam = intent?.getSerializableExtra("comment_params_bundle") as? CourseCommandParam
        val factory = CourseCommandFeedBackContainerViewModelFactory(commandParam?.classroomId
                ?: -1)
        // ViewModelProviders keeps one instance per activity scope across configuration changes,
        // so the factory and its classroom id only matter the first time the view model is
        // created.
        courseCommandFeedBackContainerViewModel = ViewModelProviders.of(this, factory).get(CourseCommandFeedBackContainerViewModel::class.java)

        mProgressDialog = initProgressDialog()
        mAlertDialog = TipDialogFactory.createExtraDialog(this)
        permissionChecker = RxPermissions(this)
        commonOptionPickerWindow = CommonPickerWindow<EditCommentOption>(this)
        bottomFeatureListWindow = BottomFeatureListWindow(this)

        val adapter = MultiTypeAdapter()
        // A tap on an item only forwards that CommandTypeVO to the view model. The visible change
        // arrives later through the selectedCommandType observer.
        adapter.register(CommandTypeVO::class.java, CommandTypeItemBinder({
            courseCommandFeedBackContainerViewModel.attemptToSelectCommand(it)
        }))

        findViewById<RecyclerView>(R.id.rvCommandCategories).adapter = adapter
        findViewById<RecyclerView>(R.id.rvCommandCategories).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        courseCommandFeedBackContainerViewModel.commandTypes.observe(this, Observer {
            // Null and empty lists are treated alike. For an empty list, isNullOrEmpty is true, so
            // the feedback area becomes GONE and the empty view becomes VISIBLE.
            findViewById<View>(R.id.vCommandFeedBack).visibility = if (it?.isNullOrEmpty() == false) View.VISIBLE else View.GONE
            findViewById<View>(R.id.empty).visibility = if (it?.isNullOrEmpty() == false) View.GONE else View.VISIBLE
            // Null is replaced with an empty list, so the adapter never holds null items.
            adapter.setItems(it ?: listOf<Any>())
            adapter.notifyDataSetChanged()
        })

        // These registrations bind the view model's LiveData to this activity's lifecycle. They
        // rely on the view model assigned above.
        observeLoadCommandTypesStatus()
        observeSelectedCommandType()
        // 添加视频
        handleAddVideoAction()
        // 添加图片
        handleAddPictureAction()
        // 添加图片包括涂鸦
        handleAddPictureIncludeDoodleAction()
        // 添加语音
        handleAddAudioAction()
        // 下载图片
        observeDownloadImageStatus()
        observeDownloadImageResult()
    }

    /**
     * Takes a video path and a ReplyIdPayload from a new intent delivered to this running
     * activity, and sends the video straight to upload without compression.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val videoLocalPath = intent?.getStringExtra("videoLocalPath") ?: ""
        // A missing or wrong-typed payload gives 0, which fails the check below and leads to the
        // failure toast.
        val replyId = (intent?.getSerializableExtra("payload") as? ReplyIdPayload)?.replyId
                ?: 0
        // video local path unblank is must
        if (replyId > 0 && videoLocalPath.isNotBlank()) {
            attemptToUploadVideo(replyId, videoLocalPath)
        } else {
            GlobalToast.showFailureToast(this, "操作失败")
        }
    }

    /**
     * Popup windows are closed when the screen leaves the foreground, so they are not left showing
     * over a paused activity.
     */
    override fun onPause() {
        super.onPause()
        commonOptionPickerWindow.dimiss()
        bottomFeatureListWindow.dimiss()
    }

    /**
     * Branches on the request code. Each pick result goes to an upload activity, and each upload
     * result goes to a view model comment call. The reply id is read again at every stage from
     * that stage's result intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Shared defaults for the branches that assign them. Several branches declare their own
        // local replyId that shadows this one.
        var replyId = 0
        var videoLocalPath: String? = ""
        var uploadedFileUrl = ""
        // 选择本地视频返回
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            // The reply id comes back in the picker's payload extra. If it is absent, the value
            // stays 0 and the branch fails.
            replyId = (data?.getSerializableExtra("payload") as? ReplyIdPayload)?.replyId
                    ?: replyId
            // Resolves the returned content Uri to a file path. If there is no Uri, or the path
            // cannot be resolved, the result is null and the failure toast is shown.
            videoLocalPath = data?.data?.let { MediaFileUtil.getLocalPath(this, it) }
            if (videoLocalPath != null && replyId > 0) {
                // The video is compressed first. The later upload receives this reply id through
                // CompressVideoSubscriber.
                compressVideo(videoLocalPath, replyId)
            } else {
                GlobalToast.showFailureToast(this, "操作失败")
            }

        } else if (requestCode == REQUEST_UPLOAD_VIDEO && resultCode == Activity.RESULT_OK) {
            // Upload results return the id as the PARAM_REPLY_ID int, not as a payload.
            // uploadedFileUrl stays blank when the extra is missing. This branch shows no toast
            // when its check fails.
            replyId = data?.getIntExtra(PARAM_REPLY_ID, 0) ?: 0
            data?.getStringExtra("uploadedFileUrl")?.let { uploadedFileUrl = it }
            CommentOption(replyId, uploadedFileUrl).let {
                if (replyId > 0 && uploadedFileUrl.isNotBlank()) {
                    courseCommandFeedBackContainerViewModel.attemptToCommentViaVideo(it)
                }
            }

        } else if (requestCode == REQUEST_PICK_PICTURE_DOODLE) {
            // 从写生方式进入相册，成功选择图片后要跳转到画图界面
            if (resultCode == RESULT_PICK_IMAGE_BY_DOODLE) {
                // A picker result carrying the custom RESULT_PICK_IMAGE_BY_DOODLE code means the
                // chosen image must be drawn on first. Its payload carries the remote URL.
                val doodleImagePayload = (data?.getSerializableExtra("payload") as? DoodleImagePayload)
                val replyId = doodleImagePayload?.replyId ?: 0
                val remoteImageUrl = doodleImagePayload?.remoteImageUrl

                if (replyId <= 0 || remoteImageUrl.isNullOrBlank()) {
                    GlobalToast.showFailureToast(this@CourseCommandFeedBacksActivity, "操作失败")
                    return
                }
                // 下载图片到本地
                val downloadDes = StringBuilder().append(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath).append(File.separator).append("DoodleImage.jpg").toString()
                // The download result comes back under REQUEST_DOWNLOAD_IMAGE with the same reply
                // id in a ReplyIdPayload.
                startActivityForResult(Intent(this, DownloadImageActivity::class.java).putExtra("url", remoteImageUrl).putExtra("download_destination", downloadDes).putExtras(Bundle().apply {
                    putSerializable("payload", ReplyIdPayload(replyId))
                }), REQUEST_DOWNLOAD_IMAGE)
            } else if (resultCode == Activity.RESULT_OK) {
                // A plain RESULT_OK from the doodle picker uploads the picked image as it is,
                // without opening the draw panel.
                val picUrl = data?.getStringExtra("result")
                val replyId = (data?.getSerializableExtra("payload") as? DoodleImagePayload)?.replyId
                        ?: 0
                if (replyId <= 0 || picUrl.isNullOrBlank()) {
                    GlobalToast.showFailureToast(this@CourseCommandFeedBacksActivity, "操作失败")
                    return
                }
                attemptToUploadPicture(replyId, picUrl)
            }
        } else if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK) {
            val picUrl = data?.getStringExtra("result")
            val replyId = ((data?.getSerializableExtra("payload") as? ReplyIdPayload))?.replyId
                    ?: 0
            if (replyId <= 0 || picUrl.isNullOrBlank()) {
                GlobalToast.showFailureToast(this@CourseCommandFeedBacksActivity, "操作失败")
                return
            }
            attemptToUploadPicture(replyId, picUrl)
        } else if (requestCode == REQUEST_UPLOAD_PICTURE && resultCode == Activity.RESULT_OK) {
            // The same upload-result handling as video, except this branch shows a toast when the
            // id or URL is missing.
            replyId = data?.getIntExtra(PARAM_REPLY_ID, 0) ?: 0
            data?.getStringExtra("uploadedFileUrl")?.let { uploadedFileUrl = it }
            CommentOption(replyId, uploadedFileUrl).let {
                if (replyId > 0 && uploadedFileUrl.isNotBlank()) {
                    courseCommandFeedBackContainerViewModel.attemptToCommentViaPicture(it)
                } else {
                    GlobalToast.showFailureToast(this, "操作失败")
                }
            }
        } else if (requestCode == REQUEST_PICK_AUDIO && resultCode == Activity.RESULT_OK) {
            // The recorder's path defaults to an empty string, so a missing extra fails the
            // isNotBlank check.
            val recordLocalPath = data?.getStringExtra("recordLocalPath") ?: ""
            replyId = ((data?.getSerializableExtra("payload") as? ReplyIdPayload))?.replyId
                    ?: 0
            if (replyId > 0 && recordLocalPath.isNotBlank()) {
                attemptToUploadAudio(replyId, recordLocalPath)
            } else {
                GlobalToast.showFailureToast(this, "操作失败")
            }

        } else if (requestCode == REQUEST_UPLOAD_AUDIO && resultCode == Activity.RESULT_OK) {
            replyId = data?.getIntExtra(PARAM_REPLY_ID, 0) ?: 0
            data?.getStringExtra("uploadedFileUrl")?.let { uploadedFileUrl = it }
            CommentOption(replyId, uploadedFileUrl).let {
                if (replyId > 0 && uploadedFileUrl.isNotBlank()) {
                    courseCommandFeedBackContainerViewModel.attemptToCommentViaAudio(it)
                }
            }

        } else if (requestCode == REQUEST_DOWNLOAD_IMAGE && resultCode == Activity.RESULT_OK) {
            // Stays nullable here. The check below rejects null and negative ids, and accepts 0.
            val replyId = ((data?.getSerializableExtra("payload") as? ReplyIdPayload)?.replyId)
            data?.getStringExtra("download_destination")?.let { uploadedFileUrl = it }
            if (replyId == null || replyId < 0 || uploadedFileUrl.isBlank()) {
                GlobalToast.showFailureToast(this@CourseCommandFeedBacksActivity, "操作失败")
                return
            }
            // Opens the draw panel in picture mode on the downloaded file. The DoodleImagePayload
            // carries the reply id on to the REQUEST_IMAGE_DOODLE branch.
            startActivityForResult(Intent(this, DrawPanelActivity::class.java).putExtra("isPicture", true).putExtra("imageLocalPath", uploadedFileUrl).putExtras(Bundle().apply {
                putSerializable("payload", DoodleImagePayload(replyId, uploadedFileUrl))
            }), REQUEST_IMAGE_DOODLE)
        } else if (requestCode == REQUEST_IMAGE_DOODLE && resultCode == Activity.RESULT_OK) {
            // The drawn image is uploaded like a plain picture and ends in
            // attemptToCommentViaPicture. A reply id of 0 is rejected at this stage.
            val picUrl = data?.getStringExtra("picUrl")
            val replyId = ((data?.getSerializableExtra("payload") as? DoodleImagePayload)?.replyId)
                    ?: 0
            if (replyId <= 0 || picUrl.isNullOrBlank()) {
                GlobalToast.showFailureToast(this@CourseCommandFeedBacksActivity, "操作失败")
                return
            }
            attemptToUploadPicture(replyId, picUrl)
        } else if (requestCode == RESULT_SCREEN_RECORD && resultCode == Activity.RESULT_OK) {
            val picUrl = data?.getStringExtra("data")
            val replyId = (data?.getSerializableExtra("payload") as? ReplyIdPayload)?.replyId
                    ?: 0
            if (replyId <= 0 || picUrl.isNullOrBlank()) {
                GlobalToast.showFailureToast(this@CourseCommandFeedBacksActivity, "操作失败")
                return
            }
            attemptToUploadVideo(replyId, picUrl)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes only when the subscription is still active, so a finished or missing one is
        // left alone.
        disposable?.let {
            if (it.isDisposed.not()) {
                it.dispose()
            }
        }
    }

    private fun observeLoadCommandTypesStatus() {
        // The reaction to status changes lives in LoadCommandTypesStatusObserver, which receives
        // this activity.
        courseCommandFeedBackContainerViewModel.getLogsStatus.observe(this, LoadCommandTypesStatusObserver(this))
    }

    private fun observeSelectedCommandType() {
        courseCommandFeedBackContainerViewModel.selectedCommandType.observe(this, Observer {
            // Each new selection replaces whatever fragment is in rl_container. Params are read
            // from the intent every time, and teacherId defaults to 0.
            it?.let { commandType ->
                val commandParams = intent?.getSerializableExtra("comment_params_bundle") as? CourseCommandParam
                val teacherId = intent?.getIntExtra("teacherId", 0) ?: 0
                supportFragmentManager.beginTransaction().also {
                    it.replace(R.id.rl_container, CourseCommandFeedBacksFragment.newInstance(commandType, commandParams, teacherId))
                }.also {
                    // commitAllowingStateLoss avoids an IllegalStateException if the selection
                    // arrives after state was saved, but that transaction may be lost on restore.
                    it.commitAllowingStateLoss()
                }
            }
        })
    }

    private fun observeDownloadImageStatus() {
        courseCommandFeedBackContainerViewModel.isDownloadImage.observe(this, Observer {
            // Only true shows the non-cancelable loading view. False and null both hide it.
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })
    }

    private fun observeDownloadImageResult() {
        // A second way into the draw panel, used when the view model downloads the image. Missing
        // data gives replyId 0 and an empty path, which are not checked here.
        courseCommandFeedBackContainerViewModel.downloadImageResult.observe(this, Observer {
            if (it?.success == true) {
                // When replyId is 0, the draw panel still opens, and the REQUEST_IMAGE_DOODLE
                // branch later rejects the result with a toast.
                val replyId = it.data?.replyId ?: 0
                val imageLocalPath = it.data?.doodleImage ?: ""
                startActivityForResult(Intent(this, DrawPanelActivity::class.java).putExtra("isPicture", true).putExtra("imageLocalPath", imageLocalPath).putExtras(Bundle().apply {
                    putSerializable("payload", DoodleImagePayload(replyId, imageLocalPath))
                }), REQUEST_IMAGE_DOODLE)
            } else {
                GlobalToast.showFailureToast(this@CourseCommandFeedBacksActivity, "操作失败")
            }
        })
    }

    private fun handleAddVideoAction() {
        // Each pick-action LiveData gets its own observer class, and each of them receives this
        // activity.
        courseCommandFeedBackContainerViewModel.handelPickVideoAction.observe(this, AddVideoActionObserver(this))
    }

    private fun handleAddPictureAction() {
        courseCommandFeedBackContainerViewModel.handelPickPictureAction.observe(this, AddPictureActionObserver(this))
    }

    private fun handleAddPictureIncludeDoodleAction() {
        courseCommandFeedBackContainerViewModel.handelPickPictureIncludeDoodleAction.observe(this, AddPictureIncludeDoodleActionObserver(this))
    }

    private fun handleAddAudioAction() {
        courseCommandFeedBackContainerViewModel.handelPickAudioAction.observe(this, AddAudioActionObserver(this))
    }

    private fun initProgressDialog(): ProgressDialog {
        val totalProgressTime = 100
        // Horizontal bar from 0 to 100. The empty number format hides the count text, and because
        // the dialog is not cancelable, only the cancel button wired to ExitProgressDialogListener
        // closes it.
        return ProgressDialog(this).apply {
            setMessage("正在尝试压缩视频，请稍侯...")
            setButton("取消", ExitProgressDialogListener)
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setProgressNumberFormat("")
            setCancelable(false)
            max = totalProgressTime
        }
    }

    private fun compressVideo(videoLocalPath: String, replyId: Int) {
        // For a blank path, nothing happens and no dialog is shown.
        if (videoLocalPath.isNotBlank()) {
            // Shown before encoding starts, so the user sees progress while FFmpeg runs.
            mProgressDialog.show()
            // 压缩后视频的缓存目录
            val destMp4Path = StorageUtils.getCachePath(QuasaraApplication.getInstance())
            // 每个参数单独传入，路径中的空格不会拆分参数
            val commands = arrayOf("ffmpeg", "-y", "-i", videoLocalPath, "-b", "2097k", "-r", "30", "-vcodec", "libx264", "-preset", "superfast", "$destMp4Path/result.mp4")

            // Re-encodes with H.264 at a fixed target bitrate and 30 fps. Progress, completion and
            // the follow-up upload are handled by CompressVideoSubscriber, which gets the reply
            // id, the cache directory and the source path.
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commands)
                    .subscribe(CompressVideoSubscriber(this, replyId, destMp4Path, videoLocalPath))
        }
    }

    /**
     * The three upload starters differ only in request code. That code decides which
     * onActivityResult branch runs and which comment call on the view model follows.
     */
    fun attemptToUploadVideo(replyId: Int, localFilePath: String) {
        startActivityForResult(Intent(this, UploadCommentOptionActivity::class.java).putExtra(
                "localPath", localFilePath).putExtra(PARAM_REPLY_ID, replyId), REQUEST_UPLOAD_VIDEO)
    }

    /**
     * Used by the plain picture, doodle-picker and drawn-image paths. All of them end in
     * attemptToCommentViaPicture.
     */
    private fun attemptToUploadPicture(replyId: Int, localFilePath: String) {
        startActivityForResult(Intent(this, UploadCommentOptionActivity::class.java).putExtra(
                "localPath", localFilePath).putExtra(PARAM_REPLY_ID, replyId), REQUEST_UPLOAD_PICTURE)
    }

    /**
     * The upload result returns under REQUEST_UPLOAD_AUDIO and leads to attemptToCommentViaAudio.
     */
    private fun attemptToUploadAudio(replyId: Int, localFilePath: String) {
        startActivityForResult(Intent(this, UploadCommentOptionActivity::class.java).putExtra(
                "localPath", localFilePath).putExtra(PARAM_REPLY_ID, replyId), REQUEST_UPLOAD_AUDIO)
    }
}
