/*
 * Holds the chat entries of one learning log, plays their voice clips through a media player and
 * uploads a recorded reply to a student's voice entry. Playback starts from a single bubble click
 * or from a play-list mode that queues every student or every teacher voice entry. The player's
 * status reports come back through handlePlayingFileAction, which rebuilds the matching entry's
 * flags and moves the play list forward. chatLogs, playMode and playListManager are the shared
 * state, and every playback method keeps them in step with the player. A reply fetches an upload
 * token, uploads the file, commits its URL and then inserts a teacher voice entry after the
 * student entry.
 */
package com.zenritec.function.learningLog.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.NetworkState

import com.data.network.api.learningLog.ReplyAudioApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.QiniuUploadResponse
import com.domain.qiniu.GetUptokenUnit
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.me.QiNiuUploadManager
import com.zenritec.function.learningLog.vo.ChatLogModel
import com.zenritec.function.learningLog.vo.CommitReplyAudioStausModel
import com.zenritec.function.learningLog.vo.LearningLogModel
import com.zenritec.function.learningLog.vo.StudentVoiceChatLogModel
import com.zenritec.function.learningLog.vo.TeacherChatLogModel

import com.qiniu.android.storage.UpCompletionHandler

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.model.PlayStatus
import mediaplayer.model.Status

class ChatLogViewModel(val receivedLearningLog: LearningLogModel?) : ViewModel() {

    /**
     * The player's playStatus LiveData is exposed unchanged through getPlayStatus.
     */
    private val mediaPlayer: MediaPlayController = PlayerProvider.provide(PlayerProvider.IJKPLAYER)
    /**
     * Seeded from the received log. With no log the value is null, so both play-list builders
     * return empty lists and status updates match nothing.
     */
    private val chatLogs: MutableLiveData<List<ChatLogModel>> = MutableLiveData<List<ChatLogModel>>().apply {
        value = receivedLearningLog?.chatLogs
    }
    fun chatLogs(): LiveData<List<ChatLogModel>> = chatLogs
    private val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()
    fun getPlayStatus(): LiveData<PlayStatus> = playStatus
    /**
     * Null means no play-list mode is active. A non-null value means playListManager is driving
     * playback.
     */
    private var playMode = MutableLiveData<PlayMode>()
    fun playMode(): LiveData<PlayMode> = playMode//对应于全放教师录音或者学生录音模式
    /**
     * Entry 0 of list starts a play list, and next() supplies each following clip until it returns
     * null.
     */
    private val playListManager = PlayListManager()


    /**
     * Works as a toggle. Choosing the active mode stops it, and choosing any other mode rebuilds
     * the list and restarts from its first clip. For example, with TeacherOnly playing,
     * StudentOnly builds the student list, stops the player and plays the first student clip.
     */
    fun handlePlayModeSwitch(playMode: PlayMode) {
        val startPlayAudioList = {
            val playList = when (playMode) {
                PlayMode.StudentOnly -> getAllStudentAudio()
                PlayMode.TeacherOnly -> getAllTeacherAudio()
            }
            if (playList.isNotEmpty()) {
                this.playMode.value = playMode
                playListManager.setPlayList(playList)
                // Stopping first keeps the previous clip from running alongside the new one.
                mediaPlayer._stop()
                mediaPlayer.handle(AudioChatLog(playListManager.list!![0].uniqueLabel(), playListManager.list!![0].fileUri()))
            }
        }
        if (this.playMode.value != null && this.playMode.value == playMode) {//如果想要关系正在播放的模式
            this.playMode.value = null
            playListManager.clear()
            mediaPlayer._stop()
        } else if (this.playMode.value != null && this.playMode.value != playMode) {//如果想从正在播放的模式切到另一个模式
            startPlayAudioList()
        } else {//如果当前没有在播放列表模式下
            startPlayAudioList()
        }

    }

    /**
     * Leaves any play-list mode first so that this clip's FINISH does not advance a queue.
     * Text-type teacher entries are ignored.
     */
    fun handleVoiceBubbleClick(chatLog: ChatLogModel) {
        if (playMode.value != null) {
            playMode.value = null
            playListManager.clear()
            mediaPlayer._stop()
        }
        if (chatLog is StudentVoiceChatLogModel) {
            // The entry id string becomes the label that handlePlayingFileAction later matches,
            // and a null resource becomes an empty path.
            mediaPlayer.handle(AudioChatLog(chatLog.id.toString(), chatLog.resourceContent ?: ""))
        } else if (chatLog is TeacherChatLogModel && chatLog.type == TeacherChatLogModel.TYPE_VOICE) {
            mediaPlayer.handle(AudioChatLog(chatLog.id.toString(), chatLog.resourceContent ?: ""))
        }
    }


    /**
     * Matches the label against student voice entries and teacher voice entries by id string, and
     * the first match in list order wins.
     */
    fun handlePlayingFileAction(audioChatLog: AudioChatLog?, status: Status) {
        if (audioChatLog != null) {
            //更新item.value状态
            val hitIndex = chatLogs.value?.indexOfFirst { (it is StudentVoiceChatLogModel && it.id.toString() == audioChatLog.uniqueLabel()) || (it is TeacherChatLogModel && it.type == TeacherChatLogModel.TYPE_VOICE && it.id.toString() == audioChatLog.uniqueLabel()) }
                    ?: null
            if (hitIndex != null) {
                // Entries are rebuilt so that observers receive a new list. One flag is true only
                // for PLAYING and the other only for BUFFERING, so FINISH or ERROR clears both.
                // When nothing matches, indexOfFirst gives -1 and the same entries are reposted.
                chatLogs.value = chatLogs.value!!.mapIndexed { index, chatLogModel ->
                    if (index == hitIndex) {
                        when (chatLogModel) {
                            is StudentVoiceChatLogModel -> StudentVoiceChatLogModel(
                                    chatLogModel.id,
                                    null,
                                    chatLogModel.resourceContent,
                                    status == Status.PLAYING,
                                    chatLogModel.needToBeReplied,
                                    status == Status.BUFFERING,
                                    chatLogModel.srcId)
                            is TeacherChatLogModel -> TeacherChatLogModel(
                                    chatLogModel.id,
                                    null,
                                    TeacherChatLogModel.TYPE_VOICE,
                                    chatLogModel.resourceContent,
                                    status == Status.BUFFERING,
                                    status == Status.PLAYING,
                                    chatLogModel.srcId)
                            else -> chatLogModel
                        }
                    } else {
                        chatLogModel
                    }
                }
            }

            // In play-list mode an ended or failed clip starts the next one. For example, after
            // the third of three clips finishes, next() returns null and the mode is cleared.
            if (status == Status.ERROR || status == Status.FINISH) {
                if (playMode.value != null) {
                    playListManager.next()?.let {
                        mediaPlayer.handle(AudioChatLog(it.uniqueLabel(), it.fileUri()))
                    } ?: kotlin.run {
                        playMode.value = null
                        playListManager.clear()
                    }

                }
            }

        }
    }

    /**
     * Frees the player. onCleared does not call this, so the owner must.
     */
    fun release() {
        mediaPlayer.release()
    }

    /**
     * Disposing the reply pipelines stops their callbacks from writing to LiveData after this view
     * model is gone.
     */
    override fun onCleared() {
        replyDisposables.dispose()
        super.onCleared()
    }

    private val replyStatus = MutableLiveData<NetworkState>()
    private val replyDisposables = CompositeDisposable()
    fun replyStatus(): LiveData<NetworkState> = replyStatus

    /**
     * Collects student voice entries in list order, labelled by id.
     */
    private fun getAllStudentAudio(): List<AudioChatLog> {
        val studentAudios = ArrayList<AudioChatLog>()
        chatLogs.value?.forEach {
            if (it is StudentVoiceChatLogModel) {
                studentAudios.add(AudioChatLog(it.id.toString(), it.resourceContent ?: ""))
            }
        }
        return studentAudios
    }

    /**
     * Same as the student builder but keeps only teacher entries of the voice type.
     */
    private fun getAllTeacherAudio(): List<AudioChatLog> {
        val studentAudios = ArrayList<AudioChatLog>()
        chatLogs.value?.forEach {
            if (it is TeacherChatLogModel && it.type == TeacherChatLogModel.TYPE_VOICE) {
                studentAudios.add(AudioChatLog(it.id.toString(), it.resourceContent ?: ""))
            }
        }
        return studentAudios
    }

    /**
     * Stops playback and leaves any play-list mode.
     */
    fun clear() {
        if( playMode.value!=null){
            playMode.value=null
            playListManager.clear()
        }
        mediaPlayer._stop()
    }


    /**
     * Chains token fetch, upload and commit, and reports progress through replyStatus.
     */
    fun reply(item: StudentVoiceChatLogModel, recordLocalPath: String) {
        val uploadedFile = File(recordLocalPath)
        // A missing file fails at once with no network call.
        if (!uploadedFile.exists()) {
            replyStatus.value = NetworkState.error(base.fragment.Error("回复失败"))
            return
        }
        val uploadFileName = uploadedFile.name
        // The extension is taken from the last dot, so the file name must contain one, because
        // otherwise lastIndexOf returns -1 and substring throws. For example, rec.aac at
        // millisecond 12345 gives a key ending in 12345.aac.
        val key = "app/musicFile/${QuasaraApplication.user.mobile}/${System.currentTimeMillis()}${uploadFileName.substring(uploadFileName.lastIndexOf("."), uploadFileName.length)}"
        GetUptokenUnit(key)
                .doObservable()
                .flatMap { token ->
                    Observable.create<QiniuUploadResponse> {
                        // Bridges the upload callback into the stream. Success emits one response
                        // carrying a URL built from the returned key, failure emits an error, and
                        // the emitter never completes.
                        QiNiuUploadManager.getInstance().uploadFile(
                                uploadedFile,
                                key,
                                token.uptoken,
                                UpCompletionHandler { completeKey, responseInfo, _ ->
                                    if (responseInfo.isOK) {
                                        it.onNext(QiniuUploadResponse("http://uploads.example/$completeKey", true))
                                    } else {
                                        it.onError(IllegalStateException("音频上传失败"))
                                    }
                                }
                        )
                    }
                }
                .flatMap {
                    // The commit runs only for a successful upload whose key already holds an http
                    // URL.
                    if (it.success && it.key.startsWith("http")) {
                        commitReplyAudio(item, it.key)
                    } else {
                        Observable.error(IllegalStateException("音频上传失败"))
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CommitReplyAudioStausModel> {
                    override fun onComplete() {

                    }

                    // The disposable is kept for onCleared, and LOADING is posted as soon as the
                    // chain starts.
                    override fun onSubscribe(disposable: Disposable) {
                        replyDisposables.add(disposable)
                        replyStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: CommitReplyAudioStausModel) {
                        if (t.success) {
                            replyStatus.value = NetworkState.LOADED
                            chatLogs.value?.let { srcChatLogs ->
                                val targetItemIndex = srcChatLogs.indexOfFirst {
                                    it is StudentVoiceChatLogModel && it.id == item.id
                                }
                                // The new list is one longer than the source. For source [A,B,C]
                                // with B as the target, it becomes A, B marked replied, the new
                                // teacher entry, then C taken from the source at index minus one.
                                chatLogs.value = (0 until srcChatLogs.size + 1).map { index ->
                                    when (index) {
                                        targetItemIndex -> if (srcChatLogs[targetItemIndex] is StudentVoiceChatLogModel) {
                                            (srcChatLogs[targetItemIndex] as StudentVoiceChatLogModel).apply {
                                                // apply changes the existing student object, so the
                                                // same instance appears in the new list.
                                                needToBeReplied = false
                                            }
                                        } else {
                                            srcChatLogs[index]
                                        }
                                        // The new entry's id is the old size plus one, and its
                                        // srcId is copied from the student entry it answers.
                                        targetItemIndex + 1 -> TeacherChatLogModel(srcChatLogs.size + 1, "老师回复", TeacherChatLogModel.TYPE_VOICE, t.audioUrl, false, false, (srcChatLogs[targetItemIndex] as StudentVoiceChatLogModel).srcId)
                                        else -> if (index <= targetItemIndex) srcChatLogs[index] else srcChatLogs[index - 1]
                                    }
                                }
                                //更新原来的model并设置回调，根据receivedLearningLog是否为空
                                receivedLearningLog?.let {
                                    // Writes the updated list back so the received
                                    // LearningLogModel reflects the reply.
                                    it.chatLogs = chatLogs.value ?: emptyList()
                                }
                                setNeedToCallBack(true)
                            }
                        } else {
                            replyStatus.value = NetworkState.error(base.fragment.Error("音频上传失败"))
                        }
                        // The local recording is deleted whether or not the commit reported
                        // success.
                        uploadedFile.delete()
                    }

                    override fun onError(error: Throwable) {
                        // An IOException gets the network message. Any other error shows its own
                        // message, or a fallback when the message is null.
                        if (error is IOException) {
                            replyStatus.value = NetworkState.error(base.fragment.Error("请检查网络是否可用"))
                        } else {
                            replyStatus.value = NetworkState.error(base.fragment.Error(error.message ?: "未知错误"))
                        }
                        uploadedFile.delete()
                    }
                })
    }

    /**
     * A response whose success is not 1 throws inside map and reaches the subscriber's onError.
     * Otherwise it emits the uploaded URL with success set to true.
     */
    private fun commitReplyAudio(item: StudentVoiceChatLogModel, fileUlr: String): Observable<CommitReplyAudioStausModel> {
        return RetrofitHelper.client.create(ReplyAudioApi::class.java)
                .commmit(item.srcId, fileUlr)
                .map {
                    if (it.success != 1) {
                        throw IllegalStateException("回复失败")
                    } else {
                        CommitReplyAudioStausModel(fileUlr, true)
                    }
                }.subscribeOn(Schedulers.io())
    }

    private fun setNeedToCallBack(boolean: Boolean) {

    }

}
