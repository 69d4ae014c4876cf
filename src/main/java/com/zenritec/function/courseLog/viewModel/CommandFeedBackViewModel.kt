/*
 * Loads the reply log for one lesson serial number and turns it into a flat list of feedback rows,
 * while also tracking which audio row is playing. get() runs as soon as the ViewModel is built. It
 * sends the serial number over OkHttp on an RxJava io thread and parses the response twice: first
 * with Gson, with replies skipped, and then with org.json, to fill each entry's replies from
 * "replyScript". The map stage then turns every usable entry into three rows that share one
 * replyId: the student content, a command label and the teacher comment. Results and load states
 * reach observers through LiveData on the main thread. Audio taps go to one shared player, whose
 * status changes rebuild the list with the matching row's playing flag.
 */
package com.zenritec.function.courseLog.viewModel

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.kotlin.getErrorMsg

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.R
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.ResultModel
import com.zenritec.function.courseLog.entity.CommandFeedBackEntity
import com.zenritec.function.courseLog.entity.Reply
import com.zenritec.function.courseLog.vo.feedback.AudibleTeacherComment
import com.zenritec.function.courseLog.vo.feedback.AudioFeedBack
import com.zenritec.function.courseLog.vo.feedback.CommandType
import com.zenritec.function.courseLog.vo.feedback.EmptyFeedBack
import com.zenritec.function.courseLog.vo.feedback.FeedBack
import com.zenritec.function.courseLog.vo.feedback.PhotoFeedBack
import com.zenritec.function.courseLog.vo.feedback.SilenceTeacherComment
import com.zenritec.function.courseLog.vo.feedback.TextFeedBack
import com.zenritec.function.courseLog.vo.feedback.VideoFeedBack
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import mediaplayer.PlayerProvider
import mediaplayer.model.PlayStatus
import mediaplayer.model.Status

import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * timeSn is the only input to the request. An empty value fails the load at once, without any
 * network call.
 */
class CommandFeedBackViewModel(private val timeSn: String) : ViewModel() {


    /**
     * This one player serves every audio row of the screen. onCleared stops and releases it.
     */
    private val mediaPlayer = PlayerProvider.provide(PlayerProvider.IJKPLAYER)
    /**
     * Exposes the player's status as returned by playStatus(). handelAudioPlayStatusChange takes
     * PlayStatus values like these and marks the matching row as playing or not.
     */
    val playStatus = mediaPlayer.playStatus()

    /**
     * Moves to Loading when the request is subscribed and to Success when rows arrive. It moves to
     * Fail when timeSn is empty, when the request or parsing fails, or when the server code is not
     * 200.
     */
    private val _getLogSStatus = MutableLiveData<LoadStatus>()

    val getLogsStatus: LiveData<LoadStatus> = _getLogSStatus

    /**
     * Written by onNext with the mapped rows, and rewritten by handelAudioPlayStatusChange
     * whenever a playing flag changes. It stays null until the first successful load.
     */
    private val _feedBacks = MutableLiveData<List<FeedBack>?>()
    val feedBacks: LiveData<List<FeedBack>?> = _feedBacks

    // The reply list is parsed separately, since "replyScript" may be either an array or a single object
    private val excludeReplyScriptStrategy: ExclusionStrategy = object : ExclusionStrategy {
        // No whole class is ever excluded; only fields are filtered.
        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }

        // Matching is by field name alone, so in any class Gson visits, a field called "replies"
        // is left unset. Those values are filled in later from the second parse.
        override fun shouldSkipField(f: FieldAttributes?): Boolean {
            val replyStrategy = f?.name == "replies"
            return replyStrategy
        }

    }

    /**
     * Holds the subscription of the running load so that onCleared can cancel it.
     */
    private var disposable: Disposable? = null

    init {
        get()
    }


    /**
     * Runs from init, so loading starts as soon as the ViewModel is created. The work is
     * subscribed on Schedulers.io() and observed on the main thread, so the blocking call inside
     * loadTask is off the main thread. The LiveData writes in the observer run on the main thread,
     * apart from onSubscribe, which runs on the thread that calls get().
     */
    @SuppressLint("CheckResult")
    fun get() {
        // Guard clause: without a serial number there is nothing to ask the server for, so the
        // method reports failure and returns.
        if (timeSn.isEmpty()) {
            _getLogSStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        val loadTask =
            object : ObservableOnSubscribe<ResultModel<List<CommandFeedBackEntity>>> {
                @SuppressLint("CheckResult")
                override fun subscribe(emitter: ObservableEmitter<ResultModel<List<CommandFeedBackEntity>>>) {

                    // Builds a form-encoded POST whose single field "timesn" carries the serial
                    // number.
                    val bodyBuilder = FormBody.Builder()
                    bodyBuilder.add("timesn", timeSn)
                    val postBody: RequestBody = bodyBuilder.build()
                    val requestBuilder = Request.Builder()
                    requestBuilder.url("https://api.example/wechat/v2/lesson/lessonScriptReply").post(postBody)
                    val request = requestBuilder.build()
                    val okClient = RetrofitHelper.okClient
                    // execute() blocks until the response arrives. This is only acceptable because
                    // the observable is subscribed on the io scheduler.
                    val response = okClient.newCall(request).execute()
                    if (response.isSuccessful) {
                        // Reading the body as a string consumes it. The same text is reused for
                        // both parses below.
                        val retJSon = response.body()?.string()

                        var result: ResultModel<List<CommandFeedBackEntity>>?

                        try {
                            // A separate Gson instance is built with the exclusion strategy, so
                            // the entity list parses even when "replyScript" has a shape that a
                            // fixed field type could not take.
                            val excludeReplyScript =
                                GsonBuilder().addDeserializationExclusionStrategy(excludeReplyScriptStrategy).create()

                            result = excludeReplyScript.fromJson<ResultModel<List<CommandFeedBackEntity>>>(
                                retJSon, object : TypeToken<ResultModel<List<CommandFeedBackEntity>>>() {}.type
                            )
                        } catch (e: Exception) {
                            result = null
                        }
                        // A Gson exception or a null result both end here. The load then fails
                        // with a server-error message, and onError turns that into
                        // LoadStatus.Fail.
                        if (result == null) {
                            emitter.onError(Exception("服务器异常"))
                            return
                        }

                        // The JSON is parsed a second time only to read each element's "replyScript"
                        // from "data". A missing key or unparsable text leaves that entry's replies
                        // null without failing the load.
                        try {
                            if(retJSon.isNullOrBlank()) throw Exception()
                            val rootJSon = JSONObject(retJSon)
                            if(!rootJSon.has("data"))   throw Exception()
                            // Index i in this JSON array matches index i in result.data, because
                            // both were parsed from the same text. For that reason a non-object
                            // element is skipped with continue instead of being removed, which
                            // keeps the later entries aligned.
                            val dataJSons = rootJSon.getJSONArray("data")
                            for (i in 0 until dataJSons.length()) {
                                val dataObjectJSon = dataJSons.optJSONObject(i) ?: continue
                                var dstScriptList: List<Reply>? =null
                                try {
                                    // getJSONArray throws when "replyScript" is not an array. The
                                    // catch below then retries it as a single object and wraps it
                                    // in a one-element list.
                                    dstScriptList = Gson().fromJson(dataObjectJSon.getJSONArray("replyScript").toString(), object : TypeToken<List<Reply>>() {}.type)
                                } catch (e: Exception) {
                                    try{
                                        dstScriptList = listOf(Gson().fromJson(dataObjectJSon.getJSONObject("replyScript").toString(),object : TypeToken<Reply>() {}.type))
                                    }catch (e:Exception) {
                                    }
                                }
                                // Gson skipped the field, so each entry gets its replies here.
                                result.data?.getOrNull(i)?.replies = dstScriptList
                            }
                        } catch (e: Exception) {
                        }
                        // Emitted even when the second parse failed part-way. In that case the
                        // entries that were not reached keep null replies, and the map stage shows
                        // them as EmptyFeedBack or skips them.
                        emitter.onNext(result)
                    } else {
                        // Non-successful responses are closed here before the error is emitted,
                        // and no parsing is attempted.
                        response.close()
                        emitter.onError(Exception("请求失败,请稍后重试"))
                    }
                }
            }

        // map runs on the io thread after loadTask. Any exception thrown inside apply reaches
        // onError, so a bad server code ends as LoadStatus.Fail with that message.
        Observable
            .create(loadTask)
            .map(object : Function<ResultModel<List<CommandFeedBackEntity>>, List<FeedBack>> {

                @SuppressLint("CheckResult")
                override fun apply(it: ResultModel<List<CommandFeedBackEntity>>): List<FeedBack> {
                    // A missing code counts as failure just like any value other than 200. The
                    // server's msg is used when present.
                    if (it.code == null || it.code != 200) throw Exception(it.msg ?: "未知错误")

                    val srcFeedBacks = mutableListOf<FeedBack>()

                    // Rows are appended in entry order. A usable entry adds three consecutive rows
                    // with the same replyId; a skipped entry adds none.
                    it.data?.forEach { it1 ->

                        // Entries without a class script are shown as a video record
                        if(it1.classScriptId != null && it1.classScriptId == 0) {
                            // A first reply that is null, blank or does not begin with "http"
                            // gives an EmptyFeedBack. Only "http"-prefixed content becomes a media
                            // row. For example, the content "abc" gives EmptyFeedBack, and a value
                            // beginning with "http" gives a VideoFeedBack. The !! below therefore
                            // never sees null.
                            if (it1.replies?.getOrNull(0)?.content.isNullOrBlank() || it1.replies?.getOrNull(0)?.content?.startsWith("http")
                                    == false
                            ) {
                                srcFeedBacks.add(EmptyFeedBack(it1.replyId))
                            } else {
                                srcFeedBacks.add(
                                    VideoFeedBack(it1.replyId,it1.replies?.getOrNull(0)?.content!!
                                ))
                            }
                            srcFeedBacks.add(
                                CommandType(
                                    it1.replyId,
                                    R.drawable.ic_command_film,
                                    "照片记录",
                                    ""
                                )
                            )
                            val commentContent = it1.commentContent
                            val teacherCommentAudioUrl = commentContent?.voice
                            val teacherCommentImageUrl = commentContent?.image
                            val teacherCommentVideoUrl = commentContent?.video
                            // The teacher comment is audible only when voice begins with "http".
                            // Otherwise a SilenceTeacherComment is added. The image and video URLs
                            // are passed in both cases and may be null.
                            if (teacherCommentAudioUrl == null || teacherCommentAudioUrl.startsWith("http")
                                    == false
                            ) {
                                srcFeedBacks.add(SilenceTeacherComment(it1.replyId, teacherCommentImageUrl, teacherCommentVideoUrl))
                            } else {
                                srcFeedBacks.add(
                                    AudibleTeacherComment(it1.replyId,teacherCommentAudioUrl,
                                    teacherCommentImageUrl,teacherCommentVideoUrl
                                ))
                            }
                            // Entries whose class script id is 0 stop here, so they never reach
                            // the commandTypeId switch below.
                            return@forEach
                        }

                        val classScriptContents = it1.classScriptContents

                        // Only the first script content is consulted, for both the priority check
                        // and the command type.
                        val classScriptContent = classScriptContents?.getOrNull(0)

                        val priority = classScriptContent?.priority

                        // Entries with no script contents, or with a first priority that is
                        // missing, zero or negative, produce no rows at all. A priority of 1
                        // passes; a priority of 0 drops the entry.
                        if (classScriptContents == null||classScriptContents.isEmpty() || priority == null || priority <= 0) return@forEach
                        val classScriptContentZero = classScriptContents[0]

                        // Each branch has the same three-row shape and differs only in how the
                        // student content is rendered. A commandTypeId that matches no branch,
                        // including null, adds no rows because there is no else branch.
                        when (classScriptContentZero.commandTypeId) {
                            // These three ids render the first reply as an AudioFeedBack, using
                            // the same "http" rule as above. The play-status handler later finds
                            // these rows by replyId.
                            206, 207, 301 ->{
                                if (it1.replies?.getOrNull(0)?.content.isNullOrBlank() || it1.replies?.getOrNull(0)?.content?.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(EmptyFeedBack(it1.replyId))
                                } else {
                                    srcFeedBacks.add(
                                        AudioFeedBack(it1.replyId,it1.replies?.getOrNull(0)?.content!!
                                    ))
                                }
                                srcFeedBacks.add(
                                    CommandType(
                                        it1.replyId,
                                        getCommandIcon(classScriptContentZero.commandTypeId!!),
                                        getCommandName(classScriptContentZero.commandTypeId!!),
                                        ""
                                    )
                                )
                                val commentContent = it1.commentContent
                                val teacherCommentAudioUrl = commentContent?.voice
                                val teacherCommentImageUrl = commentContent?.image
                                val teacherCommentVideoUrl = commentContent?.video
                                if (teacherCommentAudioUrl == null || teacherCommentAudioUrl.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(SilenceTeacherComment(it1.replyId, teacherCommentImageUrl, teacherCommentVideoUrl))
                                } else {
                                    srcFeedBacks.add(
                                        AudibleTeacherComment(it1.replyId,teacherCommentAudioUrl,
                                        teacherCommentImageUrl,teacherCommentVideoUrl
                                    ))
                                }
                            }
                            // Id 216 renders the first reply as a VideoFeedBack under the same
                            // "http" rule.
                            216 ->{
                                if (it1.replies?.getOrNull(0)?.content.isNullOrBlank() || it1.replies?.getOrNull(0)?.content?.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(EmptyFeedBack(it1.replyId))
                                } else {
                                    srcFeedBacks.add(
                                        VideoFeedBack(it1.replyId,it1.replies?.getOrNull(0)?.content!!
                                    ))
                                }
                                srcFeedBacks.add(
                                    CommandType(
                                        it1.replyId,
                                        getCommandIcon(classScriptContentZero.commandTypeId!!),
                                        getCommandName(classScriptContentZero.commandTypeId!!),
                                        ""
                                    )
                                )
                                val commentContent = it1.commentContent
                                val teacherCommentAudioUrl = commentContent?.voice
                                val teacherCommentImageUrl = commentContent?.image
                                val teacherCommentVideoUrl = commentContent?.video
                                if (teacherCommentAudioUrl == null || teacherCommentAudioUrl.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(SilenceTeacherComment(it1.replyId, teacherCommentImageUrl, teacherCommentVideoUrl))
                                } else {
                                    srcFeedBacks.add(
                                        AudibleTeacherComment(it1.replyId,teacherCommentAudioUrl,
                                        teacherCommentImageUrl,teacherCommentVideoUrl
                                    ))
                                }
                            }
                            // Id 226 renders the first reply as a PhotoFeedBack under the same
                            // "http" rule.
                            226 ->{
                                if (it1.replies?.getOrNull(0)?.content.isNullOrBlank() || it1.replies?.getOrNull(0)?.content?.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(EmptyFeedBack(it1.replyId))
                                } else {
                                    srcFeedBacks.add(
                                        PhotoFeedBack(it1.replyId,it1.replies?.getOrNull(0)?.content!!
                                    ))
                                }
                                srcFeedBacks.add(
                                    CommandType(
                                        it1.replyId,
                                        getCommandIcon(classScriptContentZero.commandTypeId!!),
                                        getCommandName(classScriptContentZero.commandTypeId!!),
                                        ""
                                    )
                                )
                                val commentContent = it1.commentContent
                                val teacherCommentAudioUrl = commentContent?.voice
                                val teacherCommentImageUrl = commentContent?.image
                                val teacherCommentVideoUrl = commentContent?.video
                                if (teacherCommentAudioUrl == null || teacherCommentAudioUrl.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(SilenceTeacherComment(it1.replyId, teacherCommentImageUrl, teacherCommentVideoUrl))
                                } else {
                                    srcFeedBacks.add(
                                        AudibleTeacherComment(it1.replyId,teacherCommentAudioUrl,
                                        teacherCommentImageUrl,teacherCommentVideoUrl
                                    ))
                                }
                            }
                            // The answer is shown as HTML-like font markup in a TextFeedBack.
                            // Unlike the media ids, no "http" check applies here, and any
                            // non-blank text is kept.
                            401 ->{
                                val answer = it1.replies?.getOrNull(0)?.content
                                if (answer.isNullOrBlank()) {
                                    srcFeedBacks.add(EmptyFeedBack(it1.replyId))
                                } else {
                                    val practice = classScriptContentZero.ext?.practice
                                    val references: MutableList<String> = mutableListOf()
                                    val result = StringBuffer()
                                    // Reference options are collected only when the practice says
                                    // it has an answer. Otherwise the list stays empty and the
                                    // answer is shown in one neutral-colour span.
                                    if (practice?.hasAnswer == true) {
                                        practice?.options?.forEach { option -> references.add(option.toString()) }
                                    }
                                    if (references.isEmpty()) {
                                        result.append("<font color=\"#333333\">$answer</font>")
                                    } else {
                                        // Chosen options are green when correct, red otherwise
                                        answer.forEach { option ->
                                            if (references.contains(option.toString())) {
                                                result.append("<font color=\"#07B65E\">$option</font>")
                                            } else {
                                                result.append("<font color=\"#FF4C2B\">$option</font>")
                                            }
                                        }
                                    }
                                    srcFeedBacks.add(TextFeedBack(it1.replyId, result.toString()))
                                }
                                srcFeedBacks.add(
                                    CommandType(
                                        it1.replyId,
                                        getCommandIcon(classScriptContentZero.commandTypeId!!),
                                        getCommandName(classScriptContentZero.commandTypeId!!),
                                        ""
                                    )
                                )
                                val commentContent = it1.commentContent
                                val teacherCommentAudioUrl = commentContent?.voice
                                val teacherCommentImageUrl = commentContent?.image
                                val teacherCommentVideoUrl = commentContent?.video
                                if (teacherCommentAudioUrl == null || teacherCommentAudioUrl.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(SilenceTeacherComment(it1.replyId, teacherCommentImageUrl, teacherCommentVideoUrl))
                                } else {
                                    srcFeedBacks.add(
                                        AudibleTeacherComment(it1.replyId,teacherCommentAudioUrl,
                                        teacherCommentImageUrl,teacherCommentVideoUrl
                                    ))
                                }
                            }
                            402,
                            403 ->{
                                // Every reply counts here, not just the first. A null or empty
                                // list gives EmptyFeedBack.
                                val answers = it1.replies
                                if (answers.isNullOrEmpty()) {
                                    srcFeedBacks.add(EmptyFeedBack(it1.replyId))
                                } else {
                                    val attachedData: MutableList<String> = mutableListOf()
                                    // Each answer is wrapped in brackets inside its own span, and
                                    // the spans are joined by a "/" span. For example, the replies
                                    // "cat" and "dog" become "(cat)/(dog)" with the colour markup
                                    // around each part.
                                    answers.forEach { itAnswer ->
                                        val answer = "<font color=\"#333333\">"+"("+itAnswer.content+")"+"</font>"
                                        attachedData.add(answer)
                                    }
                                    srcFeedBacks.add(
                                        TextFeedBack(it1.replyId,
                                    attachedData.joinToString("<font color=\"#333333\">"+"/"+"</font>")
                                    ))
                                }
                                srcFeedBacks.add(
                                    CommandType(
                                        it1.replyId,
                                        getCommandIcon(classScriptContentZero.commandTypeId!!),
                                        getCommandName(classScriptContentZero.commandTypeId!!),
                                        ""
                                    )
                                )
                                val commentContent = it1.commentContent
                                val teacherCommentAudioUrl = commentContent?.voice
                                val teacherCommentImageUrl = commentContent?.image
                                val teacherCommentVideoUrl = commentContent?.video
                                if (teacherCommentAudioUrl == null || teacherCommentAudioUrl.startsWith("http")
                                        == false
                                ) {
                                    srcFeedBacks.add(SilenceTeacherComment(it1.replyId, teacherCommentImageUrl, teacherCommentVideoUrl))
                                } else {
                                    srcFeedBacks.add(
                                        AudibleTeacherComment(it1.replyId,teacherCommentAudioUrl,
                                        teacherCommentImageUrl,teacherCommentVideoUrl
                                    ))
                                }
                            }
                        }



                    }
                    // The list may be empty when no entry passed the checks. It is still delivered
                    // as a Success.
                    return srcFeedBacks
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<FeedBack>> {
                override fun onComplete() {}

                // Keeps the subscription for onCleared and marks the load as running before any
                // result or error arrives.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    _getLogSStatus.value = LoadStatus.Loading()
                }

                // The status is set before the rows, so an observer of the status sees Success
                // before the new list is published.
                override fun onNext(t: List<FeedBack>) {
                    _getLogSStatus.value = LoadStatus.Success()
                    _feedBacks.value = t
                }

                // Every failure path ends here, whether it is a non-successful response, an
                // unparsable body or a bad server code.
                override fun onError(e: Throwable) {
                    _getLogSStatus.value = LoadStatus.Fail(getErrorMsg(e))
                }
            })
    }

    /**
     * Hands the tapped audio model to the shared player. The resulting status changes come back as
     * PlayStatus values for handelAudioPlayStatusChange.
     */
    fun handleAudioFeedBackClickAction(audio: FeedBackAudioModel) {
        mediaPlayer.handle(audio)

    }

    /**
     * Expects the model's uniqueLabel in the form "<replyId>;<type>", where type is "student" or
     * "teacher". For example, "12;teacher" with PLAYING rebuilds the AudibleTeacherComment whose
     * replyId is 12 with its playing flag set. Models that are not FeedBackAudioModel, ids that
     * are not numeric and other types are ignored.
     */
    fun handelAudioPlayStatusChange(playStatus: PlayStatus) {
        val audio = playStatus.mediaFileModel as? FeedBackAudioModel ?: return
        val isPlaying = playStatus.status == Status.PLAYING
        val tags = audio.uniqueLabel().split(";")
        val replyId = tags[0].toIntOrNull()
        val type = tags[1]
        val alternativeTypes = listOf("student", "teacher")
        if (replyId == null || !alternativeTypes.contains(type)) return
        // The list is rebuilt with replaced rows instead of being changed in place, so observers
        // receive a new list. Rows that do not match are passed through unchanged.
        _feedBacks.value = _feedBacks.value?.map {
            if (type == "student" && it.replyId == replyId && it is AudioFeedBack) {
                AudioFeedBack(replyId, it.audioUrl, isPlaying)
            } else if (type == "teacher" && it.replyId == replyId && it is AudibleTeacherComment) {
                AudibleTeacherComment(
                    replyId, it.audioUrl,
                    it.imageUrl, it.videoUrl, isPlaying
                )
            } else it
        }

    }

    /**
     * Only stops playback; the player can be used again afterwards.
     */
    fun stop() {
        mediaPlayer._stop()
    }

    /**
     * Frees the player. Nothing should be played through it after this call.
     */
    fun release() {
        mediaPlayer.release()
    }

    /**
     * The load is disposed first so that no result is published after clearing. Then playback is
     * stopped before the player is released.
     */
    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        stop()
        release()
    }


    /**
     * Maps a command type id to its drawable. In this file it is only called from switch branches
     * whose ids all appear here, so the blank fallback is not reached from these callers.
     */
    private fun getCommandIcon(commandTypeId:Int):Int{
        return when(commandTypeId){
            206 ->{
                R.drawable.ic_command_record
            }

            207 ->{
                R.drawable.ic_command_audio_question
            }

            403 ->{
                R.drawable.ic_command_quiz
            }

            401 ->{
                R.drawable.ic_command_muliple_choice_question
            }

            301 ->{
                R.drawable.ic_command_read_after
            }

            402 ->{
                R.drawable.ic_command_fill_blanks
            }

            216 ->{
                R.drawable.ic_command_film
            }

            226 ->{
                R.drawable.ic_command_shoot
            }

            else -> R.drawable.blank
        }
    }

    /**
     * Gives the label shown on a CommandType row for the same ids as getCommandIcon. Unknown ids
     * give an empty string.
     */
    private fun getCommandName(commandTypeId:Int):String{
        return when(commandTypeId){
            206 ->{
                "学生录音"
            }

            207 ->{
                "语音回复"
            }

            301 ->{
                "逐句跟读"
            }

            226 ->{
                "学生拍照"
            }

            216 ->{
                "学生录像"
            }

            401 ->{
                "选择题"
            }

            402 ->{
                "填空题"
            }

            403 ->{
                "问答题"
            }

            else -> ""
        }
    }
}
