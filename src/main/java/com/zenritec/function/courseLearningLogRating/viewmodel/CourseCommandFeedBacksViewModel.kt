/*
 * Loads student replies to one course command and turns them into a flat list of display rows; a
 * teacher can then add, replace or remove voice, image and video comments on a reply. get() checks
 * the parameters, fetches on the IO scheduler and turns each reply into three consecutive rows:
 * the student's answer or a placeholder, a StudentProfile, and a teacher comment or a placeholder.
 * Each commit method posts a JSON string that repeats the two comment fields it leaves alone. On
 * success it rebuilds only that reply's teacher-comment row. Audio play events toggle isPlaying on
 * the matching audio row.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.kotlin.getErrorMsg

import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.courseLearningLogRating.api.CommitCommentApi
import com.zenritec.function.courseLearningLogRating.api.CourseCommandApi
import com.zenritec.function.courseLearningLogRating.vo.AudibleTeacherComment
import com.zenritec.function.courseLearningLogRating.vo.AudioCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.CourseCommand
import com.zenritec.function.courseLearningLogRating.vo.CourseCommandParam
import com.zenritec.function.courseLearningLogRating.vo.DefaultTeacherComment
import com.zenritec.function.courseLearningLogRating.vo.PhotoCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.StudentProfile
import com.zenritec.function.courseLearningLogRating.vo.TeacherComment
import com.zenritec.function.courseLearningLogRating.vo.TextCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.VideoCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.commandtype.AudioCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.CommandTypeVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.EmptyFeedBackVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.MultipleChoiceCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.PhotoCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.TextCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.UnableTeacherCommentVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.VideoCommandVO

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.model.PlayStatus
import mediaplayer.model.Status

/**
 * Both constructor values are nullable and get() runs from init, so a ViewModel built without them
 * publishes a failed load status at once. The runtime subtype of commandType picks the conversion
 * branch in get(), and its scriptId goes into every request, reads and commits alike.
 */
class CourseCommandFeedBacksViewModel(
    private val commandType: CommandTypeVO? = null,
    private val commentParamBundle: CourseCommandParam? = null
) : ViewModel() {

    /**
     * Obtained once per ViewModel; the click handler, stop, release and the published playStatus
     * all go through this single controller instance, and onCleared stops it before releasing it.
     */
    private val mediaPlayer: MediaPlayController = PlayerProvider.provide(PlayerProvider.IJKPLAYER)

    /**
     * Published exactly as the controller returns it, with no mapping in this class; the row-level
     * playing flags are updated separately through handelAudioPlayStatusChange.
     */
    val playStatus = mediaPlayer.playStatus()

    /**
     * Set to Fail synchronously when parameters are rejected, without a Loading state first.
     * Otherwise it moves to Loading at subscription, then to Success just before the list is
     * published, or to Fail on any error.
     */
    private val _getLogSStatus = MutableLiveData<LoadStatus>()
    val getLogsStatus: LiveData<LoadStatus> get() = _getLogSStatus

    /**
     * Holds the flat row list. get() replaces it wholesale, while commits and play-state changes
     * map over the current value, so row order and row count stay as get() built them.
     */
    private val _commandFeedBacks = MutableLiveData<List<CourseCommand>>()
    val courseCommandFeedBacks: LiveData<List<CourseCommand>> get() = _commandFeedBacks

    /**
     * Receives one Result per commit attempt: a failure with the fixed parameter message, a
     * success after the row list is updated, or a failure carrying the error text. It is a
     * SingleLiveEvent, unlike the other holders.
     */
    private val _commitResult = SingleLiveEvent<Result<String>>()
    val commitResult: LiveData<Result<String>> get() = _commitResult

    /**
     * True from subscription until onNext or onError. All six commit methods write this one
     * holder, and it is exposed with its mutable type.
     */
    private val _commitCommentStatus = MutableLiveData<Boolean>()
    val commitCommentStatus: MutableLiveData<Boolean> get() = _commitCommentStatus

    /**
     * Every subscription made by get() and the commit methods is added here in onSubscribe and
     * disposed together in onCleared.
     */
    private val disposables = CompositeDisposable()

    /**
     * The fetch starts during construction, and get() calls LiveData setValue either directly or
     * from onSubscribe on the calling thread. LiveData requires the main thread for setValue, so
     * the ViewModel has to be constructed there.
     */
    init {
        get()
    }

    /*
    * Get remote log of student.
    * */
    fun get() {

        // Both values stay null when the parameter bundle is null, and the check below rejects
        // null the same way as zero or negative ids.
        val courseId = commentParamBundle?.courseId
        val gradeId = commentParamBundle?.gradeId

        // The 0 fallback applies only when commandType is null, which the check below rejects
        // separately. So scriptId 0 from a real command passes, and only negative values fail.
        val scriptId = commandType?.scriptId ?: 0

        // Example: courseId 12, gradeId 3 and scriptId 0 send the request. gradeId 0 publishes
        // Fail with the fixed message, and no request or Loading state follows.
        if (commandType == null || scriptId < 0 || courseId == null || courseId <= 0 || gradeId == null || gradeId <= 0) {
            _getLogSStatus.value = LoadStatus.Fail("数据异常")
        } else {
            // map sits upstream of observeOn, so with subscribeOn(Schedulers.io()) the response
            // parsing and row building run on an IO thread. Only the Observer callbacks run on the
            // main thread.
            RetrofitHelper.getClient()
                .create(CourseCommandApi::class.java)
                .get(scriptid = scriptId, courseid = courseId, gradeid = gradeId)
                .map {
                    // Any response code other than 200 is thrown here, with the server's msg or a
                    // fixed fallback. The error then reaches onError, where getErrorMsg turns it
                    // into the status text.
                    if (it.code != 200) {
                        throw Exception(it.msg ?: "未知错误")
                    } else {
                        // A null data field skips the loop, so the result is an empty list
                        // published with Success.
                        val srcFeedBacks = mutableListOf<CourseCommand>()

                        // generateTime is empty when createTime is null or 0; otherwise it is
                        // relative to the current clock, e.g. a createTime two hours back gives
                        // "2小时前". The empty-script case and each command branch below add three
                        // rows for the reply, in the same order: answer row, StudentProfile,
                        // teacher row.
                        it.data?.forEach { feedBackEntity ->
                            val generateTime = feedBackEntity.createTime?.let { time ->
                                if (time != 0L) getTimeExpend(time, System.currentTimeMillis()) else ""
                            } ?: ""

                            // Audio, video, photo and multiple-choice branches read only the first
                            // script; the text branch walks all of them.
                            val replyScripts = feedBackEntity.replyScripts
                            val commentContent = feedBackEntity.commentContent

                            // No scripts at all yields the placeholder triple whatever the command
                            // type. UnableTeacherCommentVO takes the teacher-row slot, so this
                            // reply gets no editable comment row.
                            if (replyScripts.isNullOrEmpty()) {
                                srcFeedBacks.add(EmptyFeedBackVO(feedBackEntity.replyId))
                                srcFeedBacks.add(
                                    StudentProfile(
                                        replyId = feedBackEntity.replyId,
                                        studentAvatar = feedBackEntity.avatar ?: "",
                                        studentName = feedBackEntity.studentName ?: "",
                                        generateTime = generateTime
                                    )
                                )
                                srcFeedBacks.add(UnableTeacherCommentVO(feedBackEntity.replyId))
                            } else {
                                // This when has no else branch. Smart casts on commandType let the
                                // multiple-choice and text branches read answers.
                                when (commandType) {
                                    is AudioCommandVO -> {
                                        // The first script must start with "http". `!= true` makes
                                        // null content fail the same way as plain text, and both
                                        // produce the placeholder triple used for empty replies.
                                        if (replyScripts[0].content?.startsWith("http") != true) {
                                            srcFeedBacks.add(EmptyFeedBackVO(feedBackEntity.replyId))
                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            srcFeedBacks.add(UnableTeacherCommentVO(feedBackEntity.replyId))
                                        } else {
                                            // content is non-null here because startsWith returned
                                            // true just above; the audio row carries only the URL
                                            // and the reply id.
                                            srcFeedBacks.add(
                                                AudioCommandFeedBack(
                                                    replyId = feedBackEntity.replyId,
                                                    audioUrl = replyScripts[0].content!!
                                                )
                                            )
                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            // With no teacher comment on record, the teacher row
                                            // is a DefaultTeacherComment with every media field
                                            // null, so a later commit has nothing to carry over.
                                            if (commentContent == null) {
                                                srcFeedBacks.add(
                                                    DefaultTeacherComment(
                                                        replyId = feedBackEntity.replyId,
                                                        imageUrl = null,
                                                        videoUrl = null,
                                                        doodleImageUrl = null,
                                                    )
                                                )
                                            } else {
                                                // A teacher voice counts only when non-empty and
                                                // starting with "http". It then yields
                                                // AudibleTeacherComment with voice, image and video.
                                                // Otherwise DefaultTeacherComment keeps image and
                                                // video and drops the voice, e.g. voice "abc" is
                                                // discarded.
                                                if (!commentContent.voice.isNullOrEmpty() && commentContent.voice!!.startsWith(
                                                        "http"
                                                    )
                                                ) {
                                                    srcFeedBacks.add(
                                                        AudibleTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            audioUrl = commentContent.voice,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = null,
                                                        )
                                                    )
                                                } else {
                                                    srcFeedBacks.add(
                                                        DefaultTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = null,
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    is VideoCommandVO -> {
                                        // Same URL check as the audio branch. Unlike the audio
                                        // row, the video row also carries the avatar, name and
                                        // generateTime alongside the URL.
                                        if (replyScripts[0].content?.startsWith("http") != true) {
                                            srcFeedBacks.add(EmptyFeedBackVO(feedBackEntity.replyId))
                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            srcFeedBacks.add(UnableTeacherCommentVO(feedBackEntity.replyId))
                                        } else {
                                            srcFeedBacks.add(
                                                VideoCommandFeedBack(
                                                    replyId = feedBackEntity.replyId,
                                                    videoUrl = replyScripts[0].content!!,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            // Teacher-row rules match the audio branch: all-null
                                            // default, audible with a URL-like voice, default
                                            // otherwise.
                                            if (commentContent == null) {
                                                srcFeedBacks.add(
                                                    DefaultTeacherComment(
                                                        replyId = feedBackEntity.replyId,
                                                        imageUrl = null,
                                                        videoUrl = null,
                                                        doodleImageUrl = null,
                                                    )
                                                )
                                            } else {
                                                if (!commentContent.voice.isNullOrEmpty() && commentContent.voice!!.startsWith(
                                                        "http"
                                                    )
                                                ) {
                                                    srcFeedBacks.add(
                                                        AudibleTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            audioUrl = commentContent.voice,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = null,
                                                        )
                                                    )
                                                } else {
                                                    srcFeedBacks.add(
                                                        DefaultTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = null,
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    is PhotoCommandVO -> {
                                        // The photo branch uses the same URL check, but it is the
                                        // only branch that fills doodleImageUrl, with the
                                        // student's photo URL.
                                        if (replyScripts[0].content?.startsWith("http") != true) {
                                            srcFeedBacks.add(EmptyFeedBackVO(feedBackEntity.replyId))
                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            srcFeedBacks.add(UnableTeacherCommentVO(feedBackEntity.replyId))
                                        } else {
                                            srcFeedBacks.add(
                                                PhotoCommandFeedBack(
                                                    replyId = feedBackEntity.replyId,
                                                    imageUrl = replyScripts[0].content!!,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            if (commentContent == null) {
                                                // Even with no teacher comment the row gets the
                                                // student's photo as doodleImageUrl, so that value
                                                // is present before any commit; the commit methods
                                                // copy it forward unchanged.
                                                srcFeedBacks.add(
                                                    DefaultTeacherComment(
                                                        replyId = feedBackEntity.replyId,
                                                        imageUrl = null,
                                                        videoUrl = null,
                                                        doodleImageUrl = replyScripts[0].content!!,
                                                    )
                                                )
                                            } else {
                                                // Both teacher-row variants here carry the student
                                                // photo as doodleImageUrl next to the teacher's own
                                                // image and video.
                                                if (!commentContent.voice.isNullOrEmpty() && commentContent.voice!!.startsWith(
                                                        "http"
                                                    )
                                                ) {
                                                    srcFeedBacks.add(
                                                        AudibleTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            audioUrl = commentContent.voice,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = replyScripts[0].content!!,
                                                        )
                                                    )
                                                } else {
                                                    srcFeedBacks.add(
                                                        DefaultTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = replyScripts[0].content!!,
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    is MultipleChoiceCommandVO -> {
                                        // Multiple choice checks only for non-blank content, not a
                                        // URL. Null, "" or "  " all give the placeholder triple.
                                        if (replyScripts[0].content?.isNotBlank() != true) {
                                            srcFeedBacks.add(EmptyFeedBackVO(feedBackEntity.replyId))
                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )
                                            srcFeedBacks.add(UnableTeacherCommentVO(feedBackEntity.replyId))
                                        } else {
                                            // Collects HTML font spans for the rendered answer;
                                            // every piece of student text is passed through
                                            // TextUtils.htmlEncode so characters like < cannot
                                            // break the markup.
                                            val resultString = StringBuilder()
                                            val answers =
                                                commandType.answers
                                            // Without reference answers the whole content is one
                                            // #333333 span, e.g. "A<B" becomes a span containing
                                            // "A&lt;B".
                                            if (answers == null || answers.isEmpty()) {
                                                resultString.append("<font color=\"#333333\">" + TextUtils.htmlEncode(replyScripts[0].content ?: "") + "</font>")
                                            } else {
                                                // Each character of the content is treated as one
                                                // option and checked with contains on its
                                                // one-character string. E.g. answers containing "A"
                                                // and "C" with content "AB" give A in #07B65E and B
                                                // in #FF4C2B, with no separators.
                                                replyScripts[0].content?.let {
                                                    it.forEach { option ->

                                                        if (answers.contains(option.toString())) {
                                                            resultString.append("<font color=\"#07B65E\">${TextUtils.htmlEncode(option.toString())}</font>")
                                                        } else {
                                                            resultString.append("<font color=\"#FF4C2B\">${TextUtils.htmlEncode(option.toString())}</font>")
                                                        }
                                                    }
                                                }
                                            }

                                            // Multiple-choice answers are published as
                                            // TextCommandFeedBack rows holding the HTML string,
                                            // the same row type the text branch uses.
                                            srcFeedBacks.add(
                                                TextCommandFeedBack(
                                                    replyId = feedBackEntity.replyId,
                                                    text = resultString.toString(),
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )

                                            srcFeedBacks.add(
                                                StudentProfile(
                                                    replyId = feedBackEntity.replyId,
                                                    studentAvatar = feedBackEntity.avatar ?: "",
                                                    studentName = feedBackEntity.studentName ?: "",
                                                    generateTime = generateTime
                                                )
                                            )

                                            // Teacher-row rules are the same as in the audio and
                                            // video branches; no doodle image is set here.
                                            if (commentContent == null) {
                                                srcFeedBacks.add(
                                                    DefaultTeacherComment(
                                                        replyId = feedBackEntity.replyId,
                                                        imageUrl = null,
                                                        videoUrl = null,
                                                        doodleImageUrl = null,
                                                    )
                                                )
                                            } else {
                                                if (!commentContent.voice.isNullOrEmpty() && commentContent.voice!!.startsWith(
                                                        "http"
                                                    )
                                                ) {
                                                    srcFeedBacks.add(
                                                        AudibleTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            audioUrl = commentContent.voice,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = null,
                                                        )
                                                    )
                                                } else {
                                                    srcFeedBacks.add(
                                                        DefaultTeacherComment(
                                                            replyId = feedBackEntity.replyId,
                                                            imageUrl = commentContent.image,
                                                            videoUrl = commentContent.video,
                                                            doodleImageUrl = null,
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    is TextCommandVO -> {
                                        // Unlike the other branches, every script becomes one
                                        // parenthesised entry; the list is joined after the loop.
                                        val resultString = mutableListOf<String>()
                                        replyScripts.forEachIndexed { index, replyScript ->
                                            val answers = commandType.answers
                                            // Without reference answers every entry is #333333:
                                            // content shown as "(content)", empty or null content
                                            // as "()".
                                            if (answers == null || answers.isEmpty()) {
                                                val answer =
                                                    if (replyScript.content?.isNotEmpty() == true) "(${TextUtils.htmlEncode(replyScript.content!!)})" else "()"
                                                resultString.add("<font color=\"#333333\">$answer</font>")
                                            } else {
                                                // With answers present, an empty or null script is
                                                // shown as "()" in #FF4C2B, counted as not matching.
                                                if (replyScript.content.isNullOrEmpty()) {
                                                    resultString.add("<font color=\"#FF4C2B\">()</font>")
                                                } else {
                                                    // Matching is by position and exact string equality.
                                                    // E.g. answers ["cat","dog"] and scripts
                                                    // ["cat","dig","x"] give (cat) in #07B65E, then
                                                    // (dig) and (x) in #FF4C2B. (x) is in #FF4C2B
                                                    // because index 2 is past the answers list.
                                                    if (index < answers.size && answers[index] == replyScript.content) {
                                                        resultString.add("<font color=\"#07B65E\">(${TextUtils.htmlEncode(replyScript.content!!)})</font>")
                                                    } else {
                                                        resultString.add("<font color=\"#FF4C2B\">(${TextUtils.htmlEncode(replyScript.content!!)})</font>")
                                                    }
                                                }
                                            }
                                        }
                                        // Entries are joined by a "/" wrapped in its own #333333
                                        // span, e.g. two entries render as entry, slash span,
                                        // entry; a single script has no separator.
                                        srcFeedBacks.add(
                                            TextCommandFeedBack(
                                                replyId = feedBackEntity.replyId,
                                                text = resultString.joinToString("<font color=\"#333333\">/</font>"),
                                                studentAvatar = feedBackEntity.avatar ?: "",
                                                studentName = feedBackEntity.studentName ?: "",
                                                generateTime = generateTime
                                            )
                                        )

                                        srcFeedBacks.add(
                                            StudentProfile(
                                                replyId = feedBackEntity.replyId,
                                                studentAvatar = feedBackEntity.avatar ?: "",
                                                studentName = feedBackEntity.studentName ?: "",
                                                generateTime = generateTime
                                            )
                                        )

                                        // Teacher-row rules match the other branches; all-null
                                        // default when there is no comment content.
                                        if (commentContent == null) {
                                            srcFeedBacks.add(
                                                DefaultTeacherComment(
                                                    replyId = feedBackEntity.replyId,
                                                    imageUrl = null,
                                                    videoUrl = null,
                                                    doodleImageUrl = null,
                                                )
                                            )
                                        } else {
                                            if (!commentContent.voice.isNullOrEmpty() && commentContent.voice!!.startsWith(
                                                    "http"
                                                )
                                            ) {
                                                srcFeedBacks.add(
                                                    AudibleTeacherComment(
                                                        replyId = feedBackEntity.replyId,
                                                        audioUrl = commentContent.voice,
                                                        imageUrl = commentContent.image,
                                                        videoUrl = commentContent.video,
                                                        doodleImageUrl = null,
                                                    )
                                                )
                                            } else {
                                                srcFeedBacks.add(
                                                    DefaultTeacherComment(
                                                        replyId = feedBackEntity.replyId,
                                                        imageUrl = commentContent.image,
                                                        videoUrl = commentContent.video,
                                                        doodleImageUrl = null,
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The built list is the single item map emits, delivered to onNext on the
                        // main thread.
                        srcFeedBacks
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<CourseCommand>> {
                    // Empty because the single result is fully handled in onNext.
                    override fun onComplete() {
                    }

                    // Runs synchronously on the thread that called subscribe, so Loading is
                    // visible before the request starts; the disposable is tracked for onCleared.
                    override fun onSubscribe(d: Disposable) {
                        _getLogSStatus.value = LoadStatus.Loading()
                        disposables.add(d)
                    }

                    // Status changes to Success before the list is set, so observers reacting to
                    // Success still see the previous list for that moment.
                    override fun onNext(t: List<CourseCommand>) {
                        _getLogSStatus.value = LoadStatus.Success()
                        _commandFeedBacks.value = t
                    }

                    // On failure the previous row list is left as it was; only the status carries
                    // the message.
                    override fun onError(e: Throwable) {
                        _getLogSStatus.value = LoadStatus.Fail(getErrorMsg(e))
                    }

                })
        }
    }

    /*
    * Comment student via video.
    * */
    fun commentViaVideo(videoUrl: String, replyId: Int, teacherId: Int) {
        // A null commandType gives scriptId 0, which passes this check, and replyId is not
        // validated at all.
        val scriptId = commandType?.scriptId ?: 0
        // Rejected input reports failure through commitResult only; commitCommentStatus is not
        // touched and no request is sent.
        if (scriptId < 0 || teacherId <= 0) {
            _commitResult.value = Result(success = false, msg = "数据异常")
        } else {
            // The current teacher row for this reply supplies the fields this commit keeps. It is
            // null when the list is not loaded or no TeacherComment row has this replyId, and the
            // kept fields then go out empty.
            val replyItem = _commandFeedBacks.value?.firstOrNull {
                it.replyId == replyId && it is TeacherComment
            } as? TeacherComment

            // The voice is taken only from an AudibleTeacherComment row; image comes from
            // whichever TeacherComment row there is; video is the new URL. Missing values become
            // "", and values are inserted into the JSON text as they are.
            val contentString = """
                    {
                      "voice" : "${(replyItem as? AudibleTeacherComment)?.audioUrl ?: ""}",
                      "image" : "${replyItem?.imageUrl ?: ""}",
                      "video" : "${videoUrl}"
                    }
                """.trimIndent()

            // observeOn(mainThread) sits before map here, so the row rebuild runs on the main
            // thread and reads _commandFeedBacks.value there; subscribeOn(Schedulers.io()) moves
            // the request itself to IO.
            RetrofitHelper.getClient().create(CommitCommentApi::class.java).commit(
                teacherId = teacherId,
                scriptId = scriptId,
                replyId = replyId,
                content = contentString
            ).observeOn(AndroidSchedulers.mainThread()).map {
                // A non-200 code is thrown with the server's msg, which onError below forwards as
                // the result message.
                if (it.code != 200) {
                    throw Exception(it.msg ?: "未知错误")
                } else {
                    // Only the TeacherComment row for this reply is rebuilt with the new video.
                    // Audible rows keep their audio and Default rows stay Default, while other
                    // TeacherComment types are left unchanged. A null list becomes an empty list,
                    // which onNext publishes.
                    _commandFeedBacks.value?.map { feedBack ->
                        if (feedBack.replyId != replyId || feedBack !is TeacherComment) {
                            feedBack
                        } else {
                            when (feedBack) {
                                is AudibleTeacherComment -> {
                                    AudibleTeacherComment(
                                        replyId = feedBack.replyId,
                                        audioUrl = feedBack.audioUrl,
                                        imageUrl = feedBack.imageUrl,
                                        videoUrl = videoUrl,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                is DefaultTeacherComment -> {
                                    DefaultTeacherComment(
                                        replyId = feedBack.replyId,
                                        imageUrl = feedBack.imageUrl,
                                        videoUrl = videoUrl,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                else -> feedBack
                            }
                        }
                    } ?: listOf()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe(object : Observer<List<CourseCommand>> {
                    // Empty because the single emission is fully handled in onNext.
                    override fun onComplete() {
                    }

                    // Marks a commit in progress at subscription and tracks the disposable.
                    override fun onSubscribe(d: Disposable) {
                        _commitCommentStatus.value = true
                        disposables.add(d)
                    }

                    // The order is: clear the progress flag, publish the updated rows, then signal
                    // success, so a success observer already sees the new video on the row.
                    override fun onNext(t: List<CourseCommand>) {
                        _commitCommentStatus.value = false
                        _commandFeedBacks.value = t
                        _commitResult.value = Result(success = true)
                    }

                    // IOException maps to a fixed network message; other errors use their own
                    // message, which for a non-200 response is the server's msg, with a fixed
                    // fallback.
                    override fun onError(e: Throwable) {
                        _commitCommentStatus.value = false
                        _commitResult.value = Result(
                            success = false,
                            msg = if (e is IOException) {
                                "网络连接异常"
                            } else {
                                e.message ?: "未知错误"
                            }
                        )
                    }

                })
        }

    }

    /*
    * Delete feedback video.
    * */
    fun deleteVideo(replyId: Int, teacherId: Int) {
        // Same parameter check as the other commit methods: only a negative scriptId or a
        // non-positive teacherId is rejected.
        val scriptId = commandType?.scriptId ?: 0
        if (scriptId < 0 || teacherId <= 0) {
            _commitResult.value = Result(success = false, msg = "数据异常")
        } else {
            // Supplies the voice and image that must be resent so removing the video does not
            // clear them on the server.
            val replyItem = _commandFeedBacks.value?.firstOrNull {
                it.replyId == replyId && it is TeacherComment
            } as? TeacherComment

            // video is sent as an empty string, while the local row below gets null; voice and
            // image are copied from the current row.
            val contentString = """
                    {
                      "voice" : "${(replyItem as? AudibleTeacherComment)?.audioUrl ?: ""}",
                      "image" : "${replyItem?.imageUrl ?: ""}",
                      "video" : ""
                    }
                """.trimIndent()

            RetrofitHelper.getClient().create(CommitCommentApi::class.java).commit(
                teacherId = teacherId,
                scriptId = scriptId,
                replyId = replyId,
                content = contentString
            ).observeOn(AndroidSchedulers.mainThread()).map {
                if (it.code != 200) {
                    throw Exception(it.msg ?: "未知错误")
                } else {
                    // Only the matching TeacherComment row loses its video; its subtype, audio,
                    // image and doodle image are kept.
                    _commandFeedBacks.value?.map { feedBack ->
                        if (feedBack.replyId != replyId || feedBack !is TeacherComment) {
                            feedBack
                        } else {
                            when (feedBack) {
                                is AudibleTeacherComment -> {
                                    AudibleTeacherComment(
                                        replyId = feedBack.replyId,
                                        audioUrl = feedBack.audioUrl,
                                        imageUrl = feedBack.imageUrl,
                                        videoUrl = null,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                is DefaultTeacherComment -> {
                                    DefaultTeacherComment(
                                        replyId = feedBack.replyId,
                                        imageUrl = feedBack.imageUrl,
                                        videoUrl = null,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                else -> feedBack
                            }
                        }
                    } ?: listOf()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe(object : Observer<List<CourseCommand>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        _commitCommentStatus.value = true
                        disposables.add(d)
                    }

                    // Same completion order as the other commits: clear progress, publish rows,
                    // then success.
                    override fun onNext(t: List<CourseCommand>) {
                        _commitCommentStatus.value = false
                        _commandFeedBacks.value = t
                        _commitResult.value = Result(success = true)
                    }

                    // Failure leaves the row list unchanged, so the video stays visible locally
                    // until a later commit or reload.
                    override fun onError(e: Throwable) {
                        _commitCommentStatus.value = false
                        _commitResult.value = Result(
                            success = false,
                            msg = if (e is IOException) {
                                "网络连接异常"
                            } else {
                                e.message ?: "未知错误"
                            }
                        )
                    }

                })
        }

    }

    /*
    * Comment student via picture.
    * */
    fun commentViaPicture(pictureUrl: String, replyId: Int, teacherId: Int) {
        // Same checks as the other commit methods; this one replaces only the image.
        val scriptId = commandType?.scriptId ?: 0
        if (scriptId < 0 || teacherId <= 0) {
            _commitResult.value = Result(success = false, msg = "数据异常")
        } else {
            // Supplies the voice and video to resend alongside the new picture.
            val replyItem = _commandFeedBacks.value?.firstOrNull {
                it.replyId == replyId && it is TeacherComment
            } as? TeacherComment

            // The new picture URL is sent as image; voice comes only from an Audible row, video
            // from whichever TeacherComment row exists, and missing values go out as "".
            val contentString = """
                    {
                      "voice" : "${(replyItem as? AudibleTeacherComment)?.audioUrl ?: ""}",
                      "image" : "${pictureUrl}",
                      "video" : "${replyItem?.videoUrl ?: ""}"
                    }
                """.trimIndent()

            RetrofitHelper.getClient().create(CommitCommentApi::class.java).commit(
                teacherId = teacherId,
                scriptId = scriptId,
                replyId = replyId,
                content = contentString
            ).observeOn(AndroidSchedulers.mainThread()).map {
                if (it.code != 200) {
                    throw Exception(it.msg ?: "未知错误")
                } else {
                    // Only the matching TeacherComment row gets the new image; Audible and Default
                    // rows keep their subtype and other fields, and other TeacherComment types are
                    // left unchanged.
                    _commandFeedBacks.value?.map { feedBack ->
                        if (feedBack.replyId != replyId || feedBack !is TeacherComment) {
                            feedBack
                        } else {
                            when (feedBack) {
                                is AudibleTeacherComment -> {
                                    AudibleTeacherComment(
                                        replyId = feedBack.replyId,
                                        audioUrl = feedBack.audioUrl,
                                        imageUrl = pictureUrl,
                                        videoUrl = feedBack.videoUrl,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                is DefaultTeacherComment -> {
                                    DefaultTeacherComment(
                                        replyId = feedBack.replyId,
                                        imageUrl = pictureUrl,
                                        videoUrl = feedBack.videoUrl,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                else -> feedBack
                            }
                        }
                    } ?: listOf()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe(object : Observer<List<CourseCommand>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        _commitCommentStatus.value = true
                        disposables.add(d)
                    }

                    // Publishes the updated rows before the success result, as in the other
                    // commits.
                    override fun onNext(t: List<CourseCommand>) {
                        _commitCommentStatus.value = false
                        _commandFeedBacks.value = t
                        _commitResult.value = Result(success = true)
                    }

                    // Same error mapping: IOException gives the fixed network message, others
                    // their own message or the fixed fallback.
                    override fun onError(e: Throwable) {
                        _commitCommentStatus.value = false
                        _commitResult.value = Result(
                            success = false,
                            msg = if (e is IOException) {
                                "网络连接异常"
                            } else {
                                e.message ?: "未知错误"
                            }
                        )
                    }

                })
        }

    }

    /*
   * Delete feedback picture.
   * */
    fun deletePicture(replyId: Int, teacherId: Int) {
        // Same checks as the other commit methods; this one clears only the image.
        val scriptId = commandType?.scriptId ?: 0
        if (scriptId < 0 || teacherId <= 0) {
            _commitResult.value = Result(success = false, msg = "数据异常")
        } else {
            val replyItem = _commandFeedBacks.value?.firstOrNull {
                it.replyId == replyId && it is TeacherComment
            } as? TeacherComment

            // image is sent as an empty string; voice and video are copied from the current row so
            // they survive the update.
            val contentString = """
                    {
                      "voice" : "${(replyItem as? AudibleTeacherComment)?.audioUrl ?: ""}",
                      "image" : "",
                      "video" : "${replyItem?.videoUrl ?: ""}"
                    }
                """.trimIndent()

            RetrofitHelper.getClient().create(CommitCommentApi::class.java).commit(
                teacherId = teacherId,
                scriptId = scriptId,
                replyId = replyId,
                content = contentString
            ).observeOn(AndroidSchedulers.mainThread()).map {
                if (it.code != 200) {
                    throw Exception(it.msg ?: "未知错误")
                } else {
                    // Only the matching TeacherComment row gets a null image, keeping its subtype,
                    // audio, video and doodle image.
                    _commandFeedBacks.value?.map { feedBack ->
                        if (feedBack.replyId != replyId || feedBack !is TeacherComment) {
                            feedBack
                        } else {
                            when (feedBack) {
                                is AudibleTeacherComment -> {
                                    AudibleTeacherComment(
                                        replyId = feedBack.replyId,
                                        audioUrl = feedBack.audioUrl,
                                        imageUrl = null,
                                        videoUrl = feedBack.videoUrl,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                is DefaultTeacherComment -> {
                                    DefaultTeacherComment(
                                        replyId = feedBack.replyId,
                                        imageUrl = null,
                                        videoUrl = feedBack.videoUrl,
                                        doodleImageUrl = feedBack.doodleImageUrl,
                                    )
                                }
                                else -> feedBack
                            }
                        }
                    } ?: listOf()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe(object : Observer<List<CourseCommand>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        _commitCommentStatus.value = true
                        disposables.add(d)
                    }

                    // Clears the progress flag, publishes rows, then signals success, in that
                    // order.
                    override fun onNext(t: List<CourseCommand>) {
                        _commitCommentStatus.value = false
                        _commandFeedBacks.value = t
                        _commitResult.value = Result(success = true)
                    }

                    override fun onError(e: Throwable) {
                        _commitCommentStatus.value = false
                        _commitResult.value = Result(
                            success = false,
                            msg = if (e is IOException) {
                                "网络连接异常"
                            } else {
                                e.message ?: "未知错误"
                            }
                        )
                    }

                })
        }

    }

    /*
   * Comment student via audio.
   * */
    fun commentViaAudio(audioUrl: String, replyId: Int, teacherId: Int) {
        // Same checks as the other commit methods; this one sets the teacher voice.
        val scriptId = commandType?.scriptId ?: 0
        if (scriptId < 0 || teacherId <= 0) {
            _commitResult.value = Result(success = false, msg = "数据异常")
        } else {
            val replyItem = _commandFeedBacks.value?.firstOrNull {
                it.replyId == replyId && it is TeacherComment
            } as? TeacherComment

            // The new audio URL is sent as voice; image and video come from the current row, or ""
            // when none exists.
            val contentString = """
                    {
                      "voice" : "${audioUrl}",
                      "image" : "${replyItem?.imageUrl ?: ""}",
                      "video" : "${replyItem?.videoUrl ?: ""}"
                    }
                """.trimIndent()

            RetrofitHelper.getClient().create(CommitCommentApi::class.java).commit(
                teacherId = teacherId,
                scriptId = scriptId,
                replyId = replyId,
                content = contentString
            ).observeOn(AndroidSchedulers.mainThread()).map {
                if (it.code != 200) {
                    throw Exception(it.msg ?: "未知错误")
                } else {
                    // Every TeacherComment row for this reply becomes an AudibleTeacherComment,
                    // including a DefaultTeacherComment. isPlaying is not passed, so the new row
                    // takes that constructor's default.
                    _commandFeedBacks.value?.map { feedBack ->
                        if (feedBack.replyId != replyId || feedBack !is TeacherComment) {
                            feedBack
                        } else {
                            AudibleTeacherComment(
                                replyId = feedBack.replyId,
                                audioUrl = audioUrl,
                                imageUrl = feedBack.imageUrl,
                                videoUrl = feedBack.videoUrl,
                                doodleImageUrl = feedBack.doodleImageUrl,
                            )
                        }
                    } ?: listOf()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe(object : Observer<List<CourseCommand>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        _commitCommentStatus.value = true
                        disposables.add(d)
                    }

                    // Publishing the rebuilt list lets the new audio row appear before
                    // commitResult reports success.
                    override fun onNext(t: List<CourseCommand>) {
                        _commitCommentStatus.value = false
                        _commandFeedBacks.value = t
                        _commitResult.value = Result(success = true)
                    }

                    // Failure keeps the old row, so the previous voice, or none, still shows
                    // locally.
                    override fun onError(e: Throwable) {
                        _commitCommentStatus.value = false
                        _commitResult.value = Result(
                            success = false,
                            msg = if (e is IOException) {
                                "网络连接异常"
                            } else {
                                e.message ?: "未知错误"
                            }
                        )
                    }

                })
        }

    }

    /*
   * Delete feedback audio.
   * */
    fun deleteAudio(replyId: Int, teacherId: Int) {
        // Same checks as the other commit methods; this one removes the teacher voice.
        val scriptId = commandType?.scriptId ?: 0
        if (scriptId < 0 || teacherId <= 0) {
            _commitResult.value = Result(success = false, msg = "数据异常")
        } else {
            val replyItem = _commandFeedBacks.value?.firstOrNull {
                it.replyId == replyId && it is TeacherComment
            } as? TeacherComment

            // voice is sent as an empty string; image and video come from the current row, so an
            // empty list or missing row also sends them empty.
            val contentString = """
                    {
                      "voice" : "",
                      "image" : "${replyItem?.imageUrl ?: ""}",
                      "video" : "${replyItem?.videoUrl ?: ""}"
                    }
                """.trimIndent()

            RetrofitHelper.getClient().create(CommitCommentApi::class.java).commit(
                teacherId = teacherId,
                scriptId = scriptId,
                replyId = replyId,
                content = contentString
            ).observeOn(AndroidSchedulers.mainThread()).map {
                if (it.code != 200) {
                    throw Exception(it.msg ?: "未知错误")
                } else {
                    // Any TeacherComment row for this reply becomes a DefaultTeacherComment, which
                    // drops the audio URL and playing flag but keeps image, video and doodle
                    // image.
                    _commandFeedBacks.value?.map { feedBack ->
                        if (feedBack.replyId != replyId || feedBack !is TeacherComment) {
                            feedBack
                        } else {
                            DefaultTeacherComment(
                                replyId = feedBack.replyId,
                                imageUrl = feedBack.imageUrl,
                                videoUrl = feedBack.videoUrl,
                                doodleImageUrl = feedBack.doodleImageUrl,
                            )
                        }
                    } ?: listOf()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe(object : Observer<List<CourseCommand>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        _commitCommentStatus.value = true
                        disposables.add(d)
                    }

                    // Clears progress, publishes rows without the audio, then signals success.
                    override fun onNext(t: List<CourseCommand>) {
                        _commitCommentStatus.value = false
                        _commandFeedBacks.value = t
                        _commitResult.value = Result(success = true)
                    }

                    // Same error mapping as the other commits; rows stay as they were.
                    override fun onError(e: Throwable) {
                        _commitCommentStatus.value = false
                        _commitResult.value = Result(
                            success = false,
                            msg = if (e is IOException) {
                                "网络连接异常"
                            } else {
                                e.message ?: "未知错误"
                            }
                        )
                    }

                })
        }

    }

    /**
     * Passes the clicked audio straight to the shared controller; this method changes no rows. Row
     * flags change only when handelAudioPlayStatusChange is called with a status.
     */
    fun handleAudioFeedBackClickAction(audio: FeedBackAudioModel) {
        mediaPlayer.handle(audio)
    }

    /**
     * Only statuses whose media is a FeedBackAudioModel are handled; other media types leave the
     * rows untouched.
     */
    fun handelAudioPlayStatusChange(playStatus: PlayStatus) {
        with(playStatus.mediaFileModel) {
            if (this is FeedBackAudioModel) {
                val feedBackAudio = this
                // isPlaying is true only for Status.PLAYING; every other status clears the flag on
                // the matching row.
                val isPlaying = playStatus.status == Status.PLAYING
                // The label is read as "replyId;type", e.g. "42;teacher" gives replyId 42 and type
                // "teacher".
                val identities = feedBackAudio.uniqueLabel().split(";")
                val replyId = identities[0].toIntOrNull()
                val type = identities[1]
                val alternativeTypes = listOf("student", "teacher")
                // A non-numeric id or a type other than "student" or "teacher" makes the method
                // return without touching the list.
                if (replyId == null || !alternativeTypes.contains(type)) return
                // The list is rebuilt, and only a row whose replyId matches and whose class fits
                // the type gets a new isPlaying; all other rows are reused as they are.
                _commandFeedBacks.value = _commandFeedBacks.value?.map {
                    if (type == "student") {
                        // "student" targets the student's AudioCommandFeedBack row, rebuilt with
                        // the same URL.
                        if (it.replyId == replyId && it is AudioCommandFeedBack) {
                            AudioCommandFeedBack(
                                replyId = replyId,
                                audioUrl = it.audioUrl,
                                isPlaying = isPlaying
                            )
                        } else {
                            it
                        }
                    } else {
                        // "teacher" targets the AudibleTeacherComment row and copies every media
                        // field so only isPlaying changes.
                        if (it.replyId == replyId && it is AudibleTeacherComment) {
                            AudibleTeacherComment(
                                replyId = replyId,
                                audioUrl = it.audioUrl,
                                imageUrl = it.imageUrl,
                                videoUrl = it.videoUrl,
                                isPlaying = isPlaying,
                                doodleImageUrl = it.doodleImageUrl,
                            )
                        } else {
                            it
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops playback on the shared controller; onCleared also calls it before release.
     */
    fun stop() {
        mediaPlayer._stop()
    }

    /**
     * Releases the shared controller; onCleared calls it last, after stop.
     */
    fun release() {
        mediaPlayer.release()
    }

    /**
     * Subscriptions are disposed first, so no request callback writes to LiveData after clearing.
     * Playback is then stopped before the player is released.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        stop()
        release()
    }

    /**
     * Turns elapsed milliseconds into a single relative unit: days, else hours, else minutes.
     */
    private fun getTimeExpend(startTime: Long, endTime: Long): String {
        val diff = endTime - startTime
        // Integer division truncates, e.g. a diff of 5,400,000 ms gives hours 1; the hour factor
        // is an Int that stays well within range.
        val hours = diff / (1000 * 60 * 60)
        // Minutes are what remains after whole hours: 5,400,000 − 3,600,000 = 1,800,000 ms,
        // divided by 60,000, gives 30.
        val minutes = (diff - 1000 * 60 * 60 * hours) / (1000 * 60)
        // Only the largest non-zero unit is returned. 90,000,000 ms (25 hours) gives "1天前",
        // 5,400,000 ms gives "1小时前", and 59,000 ms gives "0分钟前".
        return when {
            hours / 24 > 0 -> "${hours / 24}天前"
            hours > 0 -> "${hours}小时前"
            else -> "${minutes}分钟前"
        }
    }
}
