/*
 * Manages a comment draft made of a recorded voice clip, an optional video, picked images and a
 * public/private switch, and submits it. Recording state moves through AudioRecordStatus under a
 * 60-second CountDownTimer, and playback of the clip goes through the shared media player.
 * User-picked entries live in _additionalFiles, and visibleAdditionalFiles rebuilds the on-screen
 * list whenever that list or the record status changes. commit first checks the ids and checks
 * that at least one attachment is present. It then chains audio upload, video upload, sequential
 * image upload and the final request with RxJava, and reports progress through commitStatus and
 * the outcome through commitResult.
 */
package com.zenritec.function.punch

import android.app.Application
import android.net.Uri
import android.os.CountDownTimer
import android.os.Environment
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.zenritec.chatui.utils.UUID_8
import com.zenritec.chatui.utils.upload.UploadHelper
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.learningLog.viewmodel.AudioChatLog
import com.zenritec.function.punch.AudioRecordStatus.Decoding
import com.zenritec.function.punch.AudioRecordStatus.Finish
import com.zenritec.function.punch.AudioRecordStatus.Init
import com.zenritec.function.punch.AudioRecordStatus.Recording
import com.zenritec.function.punch.api.Punch
import com.zenritec.function.punch.vo.AddAudioNav
import com.zenritec.function.punch.vo.AddImageNav
import com.zenritec.function.punch.vo.AddVideoNav
import com.zenritec.function.punch.vo.AdditionalAudioFile
import com.zenritec.function.punch.vo.AdditionalFile
import com.zenritec.function.punch.vo.AdditionalImage
import com.zenritec.function.punch.vo.AdditionalVideo
import com.zenritec.function.punch.vo.OptionPublicStatus
import com.data.network.api.qiniu.GetUptokenApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.QiniuToken
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import mediaplayer.PlayerProvider
import mediaplayer.interf.StrategyWhenSongConflict
import mediaplayer.model.PlayStatus
import mediaplayer.model.PlayingFileModel

import org.json.JSONObject

import retrofit2.Response

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class PunchNavViewModel(application: Application) : AndroidViewModel(application) {

    private val tag = PunchNavViewModel::class.java.simpleName
    /**
     * Starts at Init, which is the only state in which the add-audio button is shown.
     */
    private val _audioRecordStatus = MutableLiveData<AudioRecordStatus>().apply { value = AudioRecordStatus.Init }
    val audioRecordStatus: LiveData<AudioRecordStatus> = _audioRecordStatus
    /**
     * Raw entries as the user added them, in any order; starts with a single OptionPublicStatus
     * set to public, so the list is never empty until entries are filtered out.
     */
    private val _additionalFiles = MutableLiveData<List<AdditionalFile>>().apply {
        value = listOf(OptionPublicStatus(true))
    }
    /**
     * Carries progress text while uploading; it is set back to null once commit ends either way.
     */
    private val _commitStatus = MutableLiveData<CommitStatus>()
    val commitStatus: LiveData<CommitStatus> = _commitStatus
    /**
     * One-shot event, so a finished commit result is delivered once and not replayed to a new
     * observer.
     */
    private val _commitResult = SingleLiveEvent<Result<String>>()
    val commitResult: LiveData<Result<String>> = _commitResult
    private val _isCancelUploading = MutableLiveData<Boolean>()
    /**
     * Read by the upload cancellation signals while uploads run off the main thread, so writes
     * from cancelUpload must be visible to them; commit resets it to false before each run.
     */
    @Volatile
    private var cancel:Boolean = false


    val isCancelUploading:LiveData<Boolean> = _isCancelUploading

    /**
     * Display list in fixed order: add-audio button (only in Init), the video or an add-video
     * button, every image, an add-image button while there are fewer than 9 images, then the
     * public switch. Example: status Finish and source [OptionPublicStatus, img1, img2] gives
     * [AddVideoNav, img1, img2, AddImageNav, OptionPublicStatus].
     */
    val visibleAdditionalFiles: MediatorLiveData<List<AdditionalFile>> =
        MediatorLiveData<List<AdditionalFile>>().apply {

            // Rebuilds the list when the record status changes, reading the current raw entries.
            addSource(_audioRecordStatus) {
                val targetList = ArrayList<AdditionalFile>()
                val source = _additionalFiles.value ?: listOf<AdditionalFile>()
                // 1.按照录音按钮、视频、添加图片按钮(最多9张)、发布可见性的类型顺序对已有的文件进行重新排序
                // 1.1 若尚未有录音文件，则放置语音添加按钮
                if (it == Init) {
                    targetList.add(AddAudioNav())
                }
                // 1.2 视频文件或视频添加按钮只会存在一个，放在第二个位置
                val videoIndex = source.indexOfFirst { it.type == AdditionalFile.TYPE_VIDEO }
                if (videoIndex == -1) {
                    targetList.add(AddVideoNav())
                } else {
                    targetList.add(source[videoIndex])
                }
                // Counts images so the add button disappears once 9 are present.
                var imageCount: Int = 0
                source?.takeIf { it.isNotEmpty() }?.forEach {
                    if (it is AdditionalImage) {
                        imageCount++
                        targetList.add(it)
                    }
                }
                if (imageCount < 9) targetList.add(AddImageNav())
                // The public switch is appended last and only if it is still in the source list.
                source.indexOfFirst { it is OptionPublicStatus }.takeIf { it != -1 }?.let { index ->
                    targetList.add(source[index])
                }
                value = targetList
            }

            // Same layout rule, triggered by changes to the raw entries and reading the current
            // record status.
            addSource(_additionalFiles) {
                val source = it ?: listOf<AdditionalFile>()
                val targetList = ArrayList<AdditionalFile>()
                if (_audioRecordStatus.value == Init) {
                    targetList.add(AddAudioNav())
                }
                val videoIndex = source.indexOfFirst { it.type == AdditionalFile.TYPE_VIDEO }
                if (videoIndex == -1) {
                    targetList.add(AddVideoNav())
                } else {
                    targetList.add(source[videoIndex])
                }
                var imageCount: Int = 0
                source?.takeIf { it.isNotEmpty() }?.forEach {
                    if (it is AdditionalImage) {
                        imageCount++
                        targetList.add(it)
                    }
                }
                if (imageCount < 9) targetList.add(AddImageNav())
                source.indexOfFirst { it is OptionPublicStatus }.takeIf { it != -1 }?.let { index ->
                    targetList.add(source[index])
                }
                value = targetList
            }


        }

    /**
     * MediaPlayer
     */
    private val mediaPlayer = PlayerProvider.provide(PlayerProvider.IJKPLAYER).apply {
        // On a conflict with another playing item the player is set to the Pause strategy.
        setHandelSongConflictStrategy(StrategyWhenSongConflict.Pause)
    }

    /**
     * Passed straight through from the player so the view can show play state and the file being
     * played.
     */
    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()

    val playingFile: LiveData<PlayingFileModel> = mediaPlayer.playingFile()

    /**
     * AudioRecord
     */
    private var audioRecordHelper: AudioRecordHelper? = null
    private var targetAudioFile: AdditionalAudioFile? = null
    /**
     * Recording length limit in milliseconds; the timer stops the recording when it runs out.
     */
    private val audioMaxDuration: Long = 60000
    private val _tick = MutableLiveData<String>()
    val tick: LiveData<String> = _tick
    /**
     * Ticks once per second for up to audioMaxDuration and calls stopRecording when it finishes.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(audioMaxDuration, 1000) {
        override fun onFinish() {
            stopRecording()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Elapsed seconds; for example millisUntilFinished 52000 gives (60000 - 52000) / 1000
            // = 8, posted as "00:08", and 15 gives "00:15".
            val time = (audioMaxDuration - millisUntilFinished) / 1000
            _tick.postValue("00:" + if (time < 10) "0$time" else "$time")
        }
    }

    /**
     * Uses the first app-specific external Music directory and creates a CommentAudio subfolder in
     * it if missing; onCleared deletes this whole folder.
     */
    private val targetAudioFolder: File = ContextCompat.getExternalFilesDirs(
        getApplication(), Environment.DIRECTORY_MUSIC
    )[0].run {
        val newDir = File("$absolutePath/CommentAudio")
        if (!newDir.exists() || !newDir.isDirectory) {
            newDir.mkdir()
        }
        newDir
    }

    /**
     * Timestamp used in recording file names so each new recording gets its own file, to the
     * second.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")

    /**
     * Toggles on the current status: Init or Finish starts a new recording, Recording stops it,
     * and Decoding is ignored.
     */
    fun handelAudioRecordAction() {
        audioRecordStatus.value?.let {
            when (it) {
                Init -> startRecording()
                AudioRecordStatus.Recording -> stopRecording()
                AudioRecordStatus.Finish -> startRecording()
                else->{}
            }
        }

    }

    /**
     * Creates the helper once and reuses it, then records to a new timestamped file and starts the
     * timer.
     */
    private fun startRecording() {
        if (audioRecordHelper == null)
            audioRecordHelper = AudioRecordHelper().apply {
                setOnRecordCallBack(object : AudioRecordHelper.OnRecordCallBack {
                    // Maps the helper's transcoding signal to status: true posts Decoding and
                    // false posts Finish, so status can change after stopRecording has already set
                    // Finish.
                    override fun onTranscode(isTranscoding: Boolean) {
                        if (isTranscoding) {
                            _audioRecordStatus.postValue(Decoding)
                        } else {
                            _audioRecordStatus.postValue(Finish)
                        }
                    }

                    override fun onRecording(volume: Double) {
                    }
                })
            }
        // A new recording replaces any earlier one; the remote URL is null until commit uploads
        // it.
        targetAudioFile = AdditionalAudioFile(
            File(
                targetAudioFolder,
                "CommentAudio-" + simpleDateFormat.format(Date(System.currentTimeMillis())) + ".mp3"
            ).absolutePath,
            null
        )
        audioRecordHelper!!.startRecord(targetAudioFile!!.localPath)
        // Status is set after startRecord so the UI shows Recording only once the helper was asked
        // to record.
        _audioRecordStatus.value = Recording
        countDownTimer.start()
    }

    /**
     * Stops the timer first so onFinish cannot call this a second time, then resets the tick text
     * and marks Finish.
     */
    private fun stopRecording() {
        countDownTimer.cancel()
        audioRecordHelper?.stopRecord()
        _tick.postValue("00:00")
        _audioRecordStatus.value = Finish
    }

    /**
     *  录音过程中点击[删除]按钮消失代表文件无效
     *  直接重置按钮即可，不用发放至视图
     */
    fun cancelRecording() {
        // Only an active recording needs the timer and helper stopped; in other states this just
        // clears the clip.
        if (_audioRecordStatus.value == Recording) {
            countDownTimer.cancel()
            audioRecordHelper?.cancelRecord()
            _tick.postValue("00:00")
        }
        _audioRecordStatus.value = Init
        // deleteOnExit only schedules removal for when the process ends; the folder itself is
        // removed in onCleared.
        targetAudioFile?.localPath?.takeIf { it.isNotBlank() }?.let { File(it).deleteOnExit() }
        targetAudioFile = null
    }


    fun deleteAudioFile() {
        // Stops playback before dropping the clip so the player is not left holding the file.
        mediaPlayer._stop()
        targetAudioFile?.localPath?.takeIf { it.isNotBlank() }?.let { File(it).deleteOnExit() }
        targetAudioFile = null
        _audioRecordStatus.value = Init
    }

    fun handlePlayAction() {
        // Does nothing when no clip has been recorded; otherwise hands the local path to the
        // player as an AudioChatLog.
        val localPath = targetAudioFile?.localPath?.takeIf { it.isNotBlank() } ?: return
        val audioModel = AudioChatLog(
            localPath, Uri.parse(localPath).toString()
        )
        mediaPlayer.handle(audioModel)
    }


    /**
     * Appends the video with no remote URL; the display list shows only the first video entry.
     */
    fun handleVideoCallBack(videoLocalPath: String,videoUri: Uri?) {
        val target = _additionalFiles.value
        if (target.isNullOrEmpty()) {
            _additionalFiles.value = listOf(AdditionalVideo(videoLocalPath, videoUri, null))
        } else {
            _additionalFiles.value = target + AdditionalVideo(videoLocalPath,videoUri, null)

        }
    }

    /**
     * Appends an image, or starts a new list if the current one is null or empty.
     */
    fun handlePickPictureResult(pictureLocalPath: String) {
        _additionalFiles.value?.takeIf { it.isNotEmpty() }?.let {
            _additionalFiles.value = it + AdditionalImage(pictureLocalPath, null)
        } ?: kotlin.run { _additionalFiles.value = listOf(AdditionalImage(pictureLocalPath, null)) }
    }

    /**
     * Removes every entry equal to the given one; a null or empty list is left as it is.
     */
    fun handleFileDelete(file: AdditionalFile) {
        _additionalFiles.value?.takeIf { it.isNotEmpty() }?.let { value ->
            _additionalFiles.value = value.filter {
                file != it
            }
        }
    }

    /**
     * Runs on the main thread, because it sets LiveData values directly before the Rx chain
     * starts.
     */
    fun commit(
        text: String, classCourseId: Int, classRoomId: Int, studentId: Int
    ) {
        // Each id must be positive; failures are reported through commitResult and nothing is
        // uploaded.
        if (classCourseId <= 0) {
            Log.e(tag, "classCourseId is null")
            _commitResult.value = Result(null, false, "数据异常")
            return
        }
        if (classRoomId <= 0) {
            Log.e(tag, "classRoomId is null")
            _commitResult.value = Result(null, false, "数据异常")
            return
        }
        if (studentId <= 0) {
            Log.e(tag, "studentId is null")
            _commitResult.value = Result(null, false, "数据异常")
            return
        }
        // 判断录音、视频、图片是否至少存在一种
        targetAudioFile?.localPath?.takeIf { it.isNotBlank() } ?: kotlin.run {
            // Runs only when no clip exists; rejects the commit when the list has neither a video
            // nor an image.
            _additionalFiles.value?.let {
                if (it.indexOfFirst { it is AdditionalVideo } == -1 && it.indexOfFirst { it is AdditionalImage } == -1) {
                    _commitResult.value = Result(null, false, "请最少添加音频、视频、图片中任意一种文件")
                    return
                }
            }
        }
        // Clears any earlier cancel request so this run's uploads can proceed.
        cancel = false
        // Read once here, so toggling the switch during an upload does not change this request.
        val bPublic = _additionalFiles.value?.filterIsInstance<OptionPublicStatus>()?.firstOrNull()?.isPublic ?: false

        // Stage one emits the audio URL, or null when there is no clip, for the later stages to
        // carry forward.
        Observable.create<UploadedFile> {
            //上传音频
            targetAudioFile?.let { file ->
                if (!file.localPath.isNullOrBlank()) {
                    // A clip already uploaded by an earlier attempt is reused without uploading it
                    // again.
                    if (file.remoteUrl.isNullOrBlank()) {
                        // Remote key is the upload prefix, "fd", a short UUID and the extension,
                        // so repeated uploads get distinct keys.
                        val uploadFileName: String =  UploadHelper.uploadedFilePrefix + "fd" + UUID_8.generateShortUuid() + ".mp3"
                        // 准备上传音频
                        _commitStatus.postValue(CommitStatus("准备上传音频", false))
                        // Fetches the upload token synchronously, which is why the chain must run
                        // on an io scheduler.
                        val tokenResp: Response<QiniuToken?>? =
                            RetrofitHelper.getClient().create(GetUptokenApi::class.java)
                                .getTokenSync("word", uploadFileName).execute()
                        if (tokenResp!!.isSuccessful) {
                            val token = tokenResp.body()?.uptoken
                            if (token.isNullOrBlank()) {
                                it.onError(Exception("音频上传失败"))
                            } else {
                                // The upload is asynchronous; this stage emits later from the
                                // completion handler, not before return@create.
                                UploadHelper.instance.uploadManager.put(
                                    file.localPath,
                                    uploadFileName,
                                    token,
                                    UpCompletionHandler { key, response, _ ->
                                        if (response!!.isOK) {
                                            // Stores the remote URL on the clip so a retry after a
                                            // later failure skips this upload.
                                            targetAudioFile = AdditionalAudioFile(file.localPath, "http://files.example/" + key)
                                            it.onNext(UploadedFile("http://files.example/" + key))
                                        } else {
                                            // On status code -2 the cancelling flag is posted back
                                            // to false before the error is raised.
                                            if (response.statusCode == -2) {
                                                _isCancelUploading.postValue(false)
                                            }
                                            it.onError(Exception("音频上传失败"))
                                        }
                                    },
                                    UploadOptions(null, null, false,UpProgressHandler { key, percent ->
                                        _commitStatus.postValue(CommitStatus("正在上传音频:" + Math.round(percent * 100) + "%", true))
                                    }, UpCancellationSignal{this.cancel}))
                            }
                        } else {
                            Log.e(tag, "获取音频token失败")
                            it.onError(Exception("音频上传失败"))
                        }
                        return@create
                    } else {
                        it.onNext(UploadedFile(file.remoteUrl))
                        return@create
                    }
                }
            }
            // 无需上传音频
            it.onNext(UploadedFile(null))
        }.observeOn(Schedulers.io()).flatMap { uploadedFile ->
            Observable.create<UploadedFile2> {
                //上传视频
                val video = (_additionalFiles.value?.firstOrNull { it is AdditionalVideo }) as? AdditionalVideo
                // Takes the first AdditionalVideo, matching the one shown in the display list.
                video?.let { localVideo ->
                    if(!localVideo.localPath.isNullOrBlank()) {
                        // A video with a remote URL from an earlier attempt is passed on without
                        // uploading again.
                        if (localVideo.remoteUrl.isNullOrBlank()) {
                            val uploadFileName: String =
                                UploadHelper.uploadedFilePrefix + "fd" + UUID_8.generateShortUuid() + ".mp4"
                            // 准备上传视频
                            _commitStatus.postValue(CommitStatus("准备上传视频", false))
                            val tokenResp: Response<QiniuToken?>? =
                                RetrofitHelper.getClient().create(GetUptokenApi::class.java)
                                    .getTokenSync("word", uploadFileName).execute()
                            if (tokenResp!!.isSuccessful) {
                                val token = tokenResp.body()?.uptoken
                                if (token.isNullOrBlank()) {
                                    Log.e(tag, "获取视频token失败")
                                    it.onError(Exception("视频上传失败"))
                                } else {
                                    UploadHelper.instance.uploadManager.put(localVideo.localPath,
                                        uploadFileName,
                                        token, UpCompletionHandler { key, response, _ ->
                                            if (response!!.isOK) {
                                                // 更新文件状态
                                                _additionalFiles.postValue(_additionalFiles.value?.map {
                                                    // Writes the remote URL back into the list so a
                                                    // retry skips the video upload.
                                                    if (it is AdditionalVideo) AdditionalVideo(it.localPath, it.thumbnail, "http://files.example/" + key) else it
                                                })
                                                it.onNext(UploadedFile2(
                                                    uploadedFile.audioUrl,
                                                    "http://files.example/" + key
                                                ))
                                            } else {
                                                if (response.statusCode == -2) {
                                                    _isCancelUploading.postValue(false)
                                                }
                                                it.onError(Exception("视频上传失败"))
                                            }
                                        }, UploadOptions(null, null, false, UpProgressHandler { key, percent ->
                                            _commitStatus.postValue(CommitStatus("正在上传视频:" + Math.round(percent * 100) + "%", true))
                                        }, UpCancellationSignal{this.cancel}))

                                }
                            } else {
                                Log.e(tag, "获取视频token失败")
                                it.onError(Exception("视频上传失败"))
                            }
                            // As with audio, emission happens later in the completion handler.
                            return@create
                        } else {
                            // The audio URL from stage one is carried forward together with the
                            // video URL.
                            it.onNext(UploadedFile2(uploadedFile.audioUrl, localVideo.remoteUrl))
                            return@create
                        }
                    }
                }
                // 不用上传视频
                it.onNext(UploadedFile2(uploadedFile.audioUrl, null))
            }
        }.observeOn(Schedulers.io()).flatMap { uploadedFile2 ->
            Observable.create<UploadedFile3> {
                //        upload 图片,顺序上传
                var tempUploadedImages: List<AdditionalImage> = _additionalFiles.value?.filterIsInstance<AdditionalImage>() ?: listOf()
                // Images are handled in two steps: get a token for each image not yet uploaded,
                // then upload them one by one.
                if (tempUploadedImages.isNotEmpty()) {
                    // Maps each image that still needs uploading to its key and token; images with
                    // a remote URL are left out.
                    var needUploadImages = HashMap<AdditionalImage, UploadImageFileParam>()
                    // 1.准备上传参数
                    tempUploadedImages.forEach { additionalImage ->
                        if(additionalImage.localPath.isNullOrBlank()) return@forEach
                        // Token failure for any image aborts the whole stage before any image is
                        // uploaded.
                        if (additionalImage.remoteUrl.isNullOrBlank()) {
                            _commitStatus.postValue(CommitStatus("准备上传图片", false))
                            val uploadImageFileName: String =
                                UploadHelper.uploadedFilePrefix + "fd" + UUID_8.generateShortUuid() + ".jpg"
                            val uploadImageTokenResp = RetrofitHelper.getClient()
                                .create(GetUptokenApi::class.java)
                                .getTokenSync("word", uploadImageFileName)
                                .execute()
                            val imageToken = uploadImageTokenResp.body()?.uptoken
                            if (uploadImageTokenResp.isSuccessful && !imageToken.isNullOrBlank()) {
                                needUploadImages[additionalImage] =
                                    UploadImageFileParam(uploadImageFileName, imageToken)
                            } else {
                                it.onError(Exception("获取图片上传token失败"))
                                return@create
                            }
                        }
                    }
                    // 2.查询是否有图片需要上传
                    if (needUploadImages.isNotEmpty()) {
                        // Uploads run synchronously here, one at a time, in the map's iteration
                        // order.
                        _commitStatus.postValue(CommitStatus("正在上传图片", false))
                        // Counter for the progress text; already uploaded images count as done.
                        // Example: 5 images with 2 already uploaded and 3 pending starts at 5 - 3
                        // + 1 = 3, shown as "3/5".
                        var currentUploadedImageIndex: Int =
                            tempUploadedImages.size - needUploadImages.size + 1
                        for (uploadedImageParamEntrySet in needUploadImages) {
                            _commitStatus.postValue(CommitStatus("正在上传图片${currentUploadedImageIndex}/${tempUploadedImages.size}", false))
                            val uploadImageResult = UploadHelper.instance
                                .uploadManager
                                .syncPut(
                                    uploadedImageParamEntrySet.key.localPath,
                                    uploadedImageParamEntrySet.value.key,
                                    uploadedImageParamEntrySet.value.token,
                                    null
                                )
                            // On success the image is replaced in the working copy by one holding
                            // its remote URL.
                            if (uploadImageResult.isOK) {
                                // 2.1 上传成功更新到文件列表中
                                tempUploadedImages = tempUploadedImages.map { additionalImage ->
                                    if (additionalImage == uploadedImageParamEntrySet.key) {
                                        AdditionalImage(additionalImage.localPath, "http://files.example/" + uploadedImageParamEntrySet.value.key)
                                    } else {
                                        additionalImage
                                    }
                                }
                                currentUploadedImageIndex++
                            } else {
                                // 2.2 上传失败
                                _additionalFiles.postValue(_additionalFiles.value.orEmpty().filterNot { f -> f is AdditionalImage } + tempUploadedImages)
                                // Before failing, the working copy is posted back in place of the
                                // old images so images that already succeeded keep their URLs for
                                // a retry.
                                it.onError(Exception("图片上传失败"))
                                return@create
                            }
                        }
                        // 3.图片已上传
                        it.onNext(
                            UploadedFile3(uploadedFile2.audioUrl,
                                uploadedFile2.videoUrl,
                                tempUploadedImages.map { tempUploadedImage ->
                                    tempUploadedImage.remoteUrl!!
                                })
                        )
                        // Writes back the uploaded images, the video if present, and the public
                        // switch.
                        _additionalFiles.value?.firstOrNull { it is AdditionalVideo }?.let { video ->
                            _additionalFiles.postValue(tempUploadedImages + video + _additionalFiles.value.orEmpty().filterIsInstance<OptionPublicStatus>())
                        } ?: kotlin.run { _additionalFiles.postValue(tempUploadedImages + _additionalFiles.value.orEmpty().filterIsInstance<OptionPublicStatus>()) }
                    } else {
                        // 图片均已上传，直接使用已有地址
                        it.onNext(
                            UploadedFile3(uploadedFile2.audioUrl,
                                uploadedFile2.videoUrl,
                                tempUploadedImages.mapNotNull { tempUploadedImage -> tempUploadedImage.remoteUrl })
                        )
                    }
                } else {
                    // 图片数据为空，直接跳转到下一步。
                    it.onNext(UploadedFile3(uploadedFile2.audioUrl, uploadedFile2.videoUrl, null))
                }
            }
        }.observeOn(Schedulers.io()).flatMap { uploadedFile3 ->
                val picsStringBuilder = StringBuffer()
                // Builds a quoted, comma-separated list; for images a and b it gives "a","b",
                // after the trailing comma is removed.
                uploadedFile3.images?.forEach {
                    picsStringBuilder.append("\"" + it + "\",")
                }
                // An empty or blank list gives an empty string, so the pic array is sent empty.
                val picString = picsStringBuilder.toString()
                    .takeIf { it.isNotBlank() }?.substring(0, picsStringBuilder.toString().length-1) ?:""
                // The body is built as text: video and voice arrays always hold one element, an
                // empty string when missing, and only the text is escaped with JSONObject.quote.
                val dataString = (" {\n" +
                                   "                       \"bPublic\" : $bPublic,\n" +
                                   "                       \"mType\" : 2,\n" +
                                   "                        \"classCourseId\" : $classCourseId,\n" +
                                   "                        \"classRoomId\" : $classRoomId,\n" +
                                   "                        \"mediaContent\" : {\n" +
                                   "                          \"video\" : [\"" + (uploadedFile3.videoUrl ?: "") + "\"],\n" +
                                   "                           \"voice\": [\""+(uploadedFile3.audioUrl ?: "")+"\"],\n" +
                                   "                           \"pic\" : [ "+ picString +" ]\n" +
                                   "                        },\n" +
                                   "                        \"studentId\" : $studentId,\n" +
                                   "                        \"text\" : " + JSONObject.quote(text) + "\n" +
                                   "                      }").trimIndent()
                // The server code decides the outcome: 200 becomes a plain success value and any
                // other code raises an error carrying the server message.
                RetrofitHelper.getClient().create(Punch::class.java).commit(dataString)
                    .map {
                    when (it.code) {
                        200 -> return@map Any()
                        else -> throw Exception(it.msg ?: "未知错误")
                    }
                }

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // No disposable is kept, so leaving the screen does not stop a commit already in
                // flight.
                override fun onSubscribe(d: Disposable) {
                    // do nothing
                }

                // Success clears the progress text and emits a successful Result.
                override fun onNext(t: Any) {
                    _commitStatus.value = null
                    _commitResult.value = com.zenritec.function.base.Result<String>(null, true)

                }

                // Network IO errors get a fixed network message; other errors use their own
                // message or a generic fallback.
                override fun onError(e: Throwable) {
                    val message = if (e is IOException) "网络连接异常" else e?.message ?: "未知错误"
                    _commitStatus.value = null
                    _commitResult.value = com.zenritec.function.base.Result<String>(null, false, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Sets the flag read by the upload cancellation signals and tells the view that cancelling has
     * started.
     */
    fun cancelUpload() { 
        _isCancelUploading.value = true
        // 通过暴露的回调实时返回控制状态
        cancel = true
    }

    /**
     * Flips the public switch by replacing it with a new OptionPublicStatus, which triggers the
     * display list rebuild.
     */
    fun attemptToCheckPublicStatus() {
        _additionalFiles.value = _additionalFiles.value?.map { if (it is OptionPublicStatus) OptionPublicStatus(!it.isPublic) else it }
    }


    /**
     * Stops the timer and frees the player and recorder before removing the recordings folder.
     */
    override fun onCleared() {
        super.onCleared()
        countDownTimer.cancel()
        mediaPlayer.release()
        audioRecordHelper?.release()
        // Deletes every recording in the folder, including any clip not yet uploaded.
        if (targetAudioFolder.exists()) {
            targetAudioFolder.deleteRecursively()
        }
    }
}
