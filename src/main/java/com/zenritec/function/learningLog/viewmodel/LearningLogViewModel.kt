/*
 * Loads one student's learning log for a class room and grade, splits the flat server records into
 * numbered rounds of chat-style entries, and publishes them with a loading status through
 * LiveData. grabLearningLog or retry first fetches the script type catalog, then chains the log
 * request onto it with flatMap, working on the io scheduler and delivering on the main thread. The
 * records are filtered and sorted, cut into rounds by generateLearningLogs and learningLog, and
 * each record is expanded by chatLogs into script, reply and feedback entries. A
 * NullPointerException in the chain is shown as empty data and an IOException as a network error.
 */
package com.zenritec.function.learningLog.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.courseLog.ClassScriptTypeApi
import com.data.network.api.learningLog.LearningLogApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.ClassScriptTypeGroup
import com.data.network.model.LearningLog
import com.zenritec.function.courseLog.vo.ClassScriptTypeModel
import com.zenritec.function.learningLog.vo.ChatLogModel
import com.zenritec.function.learningLog.vo.LearningLogModel
import com.zenritec.function.learningLog.vo.ScriptContentChatLogModel
import com.zenritec.function.learningLog.vo.ScriptContentModel
import com.zenritec.function.learningLog.vo.StudentChatLogModel
import com.zenritec.function.learningLog.vo.StudentVoiceChatLogModel
import com.zenritec.function.learningLog.vo.TeacherChatLogModel
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat

/**
 * replyEnable is read only in chatLogs, where it gates whether a voice reply is marked as
 * uploadable.
 */
class LearningLogViewModel(private val replyEnable: Boolean = false) : ViewModel() {

    /**
     * Replaced as a whole on each successful load and by handelLearningLogCallBack; it is never
     * edited in place.
     */
    private val learningLogs = MutableLiveData<List<LearningLogModel>>()

    fun learningLog(): LiveData<List<LearningLogModel>> = learningLogs

    /**
     * Moves to LOADING on subscribe, then to LOADED or to an error from the observers in
     * grabLearningLog and retry.
     */
    private val grabLearningLogStatus = MutableLiveData<NetworkState>()

    fun grabLearningLogStatus(): LiveData<NetworkState> = grabLearningLogStatus

    private val gson: Gson = Gson()
    /**
     * The last accepted request parameters, set by grabLearningLog and read back by retry; epalId
     * is not part of the repeat-call check.
     */
    private var epalId: String? = null
    private var classGradeId: Int? = null
    private var classRoomId: Int? = null
    private var studentId: Int? = null
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Holds the subscriptions of both loaders so onCleared can dispose them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Ids 102, 104, 106 and 108 get fixed labels before the catalog is searched, so the catalog
     * cannot rename them. Any other id returns the name of the first catalog entry with that id,
     * and a null or unmatched id falls through to "未知指令".
     */
    private fun getClassScriptType(classScriptTypes: List<ClassScriptTypeModel>, classScriptId: Int?): String? {
        val hardCodeScriptType = when (classScriptId) {
            102 -> "老师录音"
            104 -> "逐句跟读"
            106 -> "播放原音"
            108 -> "语音回复"
            else -> null
        }
        if (hardCodeScriptType != null && hardCodeScriptType.isNotBlank()) {
            return hardCodeScriptType
        }

        for (item in classScriptTypes) {
            if (classScriptId != null && item.id == classScriptId) {
                return item.name
            }
        }

        return "未知指令"
    }

    /**
     * Flattens the catalog response into a list of id and name pairs, returning null to
     * validateResponseEntity when the response, the chosen group or the flattened result is empty.
     */
    private fun getClassScriptTypes(): Observable<List<ClassScriptTypeModel>> {
        return RetrofitHelper.client.create(ClassScriptTypeApi::class.java).get().flatMap(validateResponseEntity { t ->
            if (t.isNullOrEmpty()) {
                return@validateResponseEntity null
            }

            var srcClassScriptTypes: List<ClassScriptTypeGroup?>? = null

            /**取第一个分组代码为 2365 且列表不为空的指令类型分组*/
            for (item in t) {
                if (item == null) {
                    continue
                }
                if (item.classScriptTypeGroupCode == null || item.classScriptTypeGroupCode != 2365) {
                    continue
                }
                if (item.classScriptTypeList.isNullOrEmpty()) {
                    continue
                }
                srcClassScriptTypes = item.classScriptTypeList

                break
            }

            if (srcClassScriptTypes.isNullOrEmpty()) {
                return@validateResponseEntity null
            }

            val dstClassScriptTypes = arrayListOf<ClassScriptTypeModel>()
            // Child types are appended in order across all entries of the chosen group, so entries
            // with 2 and 3 child types give one list of 5 models.
            srcClassScriptTypes.forEach { classScriptTypeGroup ->
                val childTypes = classScriptTypeGroup?.typeList
                if (childTypes.isNullOrEmpty()) {
                    return@forEach
                }
                childTypes.forEach {
                    // A missing id becomes -1 and a missing name "未知", so every child type still
                    // yields a model.
                    val id = it?.id ?: -1
                    val name = it?.name ?: "未知"
                    dstClassScriptTypes.add(ClassScriptTypeModel(id, name))
                }
            }
            return@validateResponseEntity if (dstClassScriptTypes.isNullOrEmpty()) null else dstClassScriptTypes
        })
    }

    @SuppressLint("CheckResult")
    fun grabLearningLog(classGradeId: Int?, classRoomId: Int?, studentId: Int?, epalId: String?) {
        if (classRoomId == null || studentId == null || classGradeId == null) {
            grabLearningLogStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        // Zero or negative ids are rejected with the same error as null ones, before any request
        // starts.
        if (classRoomId <= 0 || studentId <= 0 || classGradeId <= 0) {
            grabLearningLogStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        // A second call with the same three ids returns without reloading, even if the earlier
        // load failed, so retry is the way to load again.
        if (this.classRoomId == classRoomId && this.studentId == studentId && this.classGradeId == classGradeId) {
            return
        }
        // Stored before the request starts so retry can repeat it with these values.
        this.classRoomId = classRoomId
        this.studentId = studentId
        this.epalId = epalId
        this.classGradeId = classGradeId
        // The log request runs only after the catalog arrives, because chatLogs needs the catalog
        // to label script entries.
        getClassScriptTypes().flatMap { classScriptTypes ->
            grabLearningLogInternal(classRoomId, studentId, classScriptTypes, epalId, classGradeId)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<LearningLogModel>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                // onSubscribe sets the LiveData value directly, so this method must be called on
                // the main thread.
                grabLearningLogStatus.value = NetworkState.LOADING
            }

            override fun onNext(t: List<LearningLogModel>) {
                // Status turns LOADED before the list is published, so status observers react
                // first.
                grabLearningLogStatus.value = NetworkState.LOADED
                learningLogs.value = t
            }

            override fun onComplete() {
            }

            // An empty response from the log API or no usable records becomes ERROR_EMPTY, because
            // grabLearningLogInternal signals both with a NullPointerException.
            override fun onError(e: Throwable) {
                when (e) {
                    is NullPointerException ->
                        grabLearningLogStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    is IOException ->
                        grabLearningLogStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    else ->
                        grabLearningLogStatus.value = NetworkState.error(Error(e.message))
                }
            }
        })
    }

    /**没有数据时抛出 NullPointerException，由 onError 显示为空数据*/
    private fun grabLearningLogInternal(classRoomId: Int, studentId: Int, classScriptTypes: List<ClassScriptTypeModel>, epalId: String?, gradeId: Int): Observable<List<LearningLogModel>> {
        // A null epalId is sent as an empty string; the response must have success equal to 1 and
        // a non-empty data list, or the stream fails as empty.
        return RetrofitHelper.client.create(LearningLogApi::class.java).get(classRoomId, studentId, epalId ?: "", gradeId).map { t ->
            if (t.success != 1 || t.data.isNullOrEmpty()) {
                throw NullPointerException()
            }
            // logsPretreatment returns null when filtering leaves no records, which is also
            // reported as empty.
            logsPretreatment(t.data!!, classScriptTypes) ?: throw NullPointerException()
        }
    }

    private fun logsPretreatment(logs: List<LearningLog>, classScriptTypes: List<ClassScriptTypeModel>): List<LearningLogModel>? {
        // Drops null records and records without an id, then sorts ascending by createTime as
        // text; sortedBy keeps equal times in their server order.
        val srcLogs = logs.filterNotNull().filter { it.id != null }.sortedBy { it.createTime }
        if (srcLogs.isNotEmpty()) {
            val dstLearningLogs = arrayListOf<LearningLogModel>()
            // Grouping starts at the first record; rounds are numbered from 1 because
            // generateLearningLogs uses the list size plus one.
            generateLearningLogs(srcLogs, 0, dstLearningLogs, classScriptTypes)

            return dstLearningLogs
        }

        return null
    }

    /**
     * 逻辑：将相邻两排 检查发布（finish、sortValue == 0 ）中间的数据 组合为一组对话呈现
     */
    private fun generateLearningLogs(srcLogs: List<LearningLog>, srcLogStartIndex: Int, dstLearningLogs: MutableList<LearningLogModel>, classScriptTypes: List<ClassScriptTypeModel>) {
        // The round number is the count of rounds already built plus one.
        val (index, dstLog) = learningLog(srcLogs, classScriptTypes, dstLearningLogs.size + 1, srcLogStartIndex)
        dstLearningLogs.add(dstLog)

        /**最后一排日志，直接退出*/
        if (index < srcLogs.size) {
            // The returned index is where the next group starts. size comes back when the
            // loop ran to the end, so recursion stops there. Depth grows by one per group.
            generateLearningLogs(srcLogs, index, dstLearningLogs, classScriptTypes)
        }
    }

    /**
     * Pairs the index where the next round starts with the round just built.
     */
    private data class Result(val startIndex: Int, val learningLog: LearningLogModel)

    /**
     * The first record always opens the round; a later record closes it when its sort is 0 or the
     * record before it has content starting with "finish". With sort values 0,1,2,0,1 and no
     * "finish" content, the first call returns index 3 and the second returns 5, giving rounds of
     * three and two records.
     */
    private fun learningLog(srcLogs: List<LearningLog>, classScriptTypes: List<ClassScriptTypeModel>, dstLearningLogIndex: Int, srcLogStartIndex: Int): Result {
        val dstLog = LearningLogModel(dstLearningLogIndex)

        val learningMoment = srcLogs[srcLogStartIndex].createTime
        /**
         * Round 2 starting at time T is titled "第2遍 T"; an empty time leaves only the number and a
         * trailing space.
         */
        dstLog.title = "第" + dstLearningLogIndex + "遍 " + if (learningMoment.isEmpty()) "" else learningMoment
        /**
         * Starts unfinished and changes to "已完成" only when a "finish" record ends the round.
         */
        dstLog.labelFinsh = "未完成"

        val dstChatLogs = arrayListOf<ChatLogModel>()
        dstLog.chatLogs = dstChatLogs

        for (index in srcLogStartIndex..srcLogs.size - 1) {
            /**本组内容结尾，需要生成新的一组内容*/
            if (index > srcLogStartIndex) {
                val lastPeriodHasFinish = srcLogs[index - 1].classScriptContent?.startsWith("finish") ?: false
                val sort = srcLogs[index].sort

                /**当前条 sort == 0 或上一条以 finish 开头时，本组结束*/
                val periodIsEnd = (sort == 0) || lastPeriodHasFinish
                if (periodIsEnd) {
                    if (lastPeriodHasFinish) {
                        dstLog.labelFinsh = "已完成"
                    }
                    return Result(index, dstLog)
                }
            }
            // The current entry count is the id anchor, so entry ids keep counting up within a
            // round and restart at 1 in each new round.
            dstChatLogs.addAll(chatLogs(srcLogs[index], dstChatLogs.size, classScriptTypes))

            /**最后一条内容以 finish 开头时，标记为已完成*/
            if (index == srcLogs.size - 1) {
                // The last record of the whole list has no following record to close its round, so
                // its own "finish" prefix is checked here.
                val currentPeriodIsFinish = srcLogs[index].classScriptContent?.startsWith("finish") ?: false
                if (currentPeriodIsFinish) {
                    dstLog.labelFinsh = "已完成"
                }
            }
        }
        /**
         * Returning the list size tells generateLearningLogs that no round is left.
         */
        return Result(srcLogs.size, dstLog)
    }

    /**
     * A record yields, in this order, its script entries, at most one reply entry and at most one
     * feedback entry, each with id anchor plus one.
     */
    private fun chatLogs(srcLearningLog: LearningLog, idAnchor: Int, classScriptTypes: List<ClassScriptTypeModel>): List<ChatLogModel> {
        var anchor = idAnchor
        val dstLogs = arrayListOf<ChatLogModel>()
        val classScriptContent = srcLearningLog.classScriptContent

        /**课堂指令：解析失败时只展示指令类型*/
        if (!classScriptContent.isNullOrBlank()) {
            try {
                val type = object : TypeToken<List<ScriptContentModel?>?>() {}.type
                // Every "finish:" is removed before parsing so finished records parse like others.
                val scripts = gson.fromJson<Any>(classScriptContent.replace("finish:", ""), type) as List<ScriptContentModel?>?
                if (!scripts.isNullOrEmpty()) {
                    for (script in scripts.filterNotNull()) {
                        anchor += 1
                        // Every script in a record shows its record's type label, not its own
                        // content; with three scripts where one has priority 1, only that entry
                        // gets the "主指令:" prefix.
                        val text = (if (script.priority == 1) "主指令:" else "") + (getClassScriptType(classScriptTypes, srcLearningLog.classScriptTypeId)
                                ?: "课堂内容")
                        val isMain = script.priority != null && script.priority == 1
                        dstLogs.add(ScriptContentChatLogModel(anchor, isMain, "课堂问题", text, srcLearningLog.id
                                ?: throw NullPointerException()))
                    }
                }
            } catch (er: Exception) {
                // When parsing throws, one main entry with only the type label stands for the
                // whole script content.
                anchor += 1
                dstLogs.add(ScriptContentChatLogModel(anchor, true, "课堂问题", getClassScriptType(classScriptTypes, srcLearningLog.classScriptTypeId)
                        ?: "课堂内容", srcLearningLog.id ?: throw NullPointerException()))
            }
        }

        /**学生回复*/
        val reply = srcLearningLog.reply
        if (!reply.isNullOrBlank()) {
            /**学生回复*/
            val tempUrl = reply.lowercase()
            when {
                /**语音回复*/
                tempUrl.endsWith("mp3") -> {
                    anchor += 1
                    // A voice reply is uploadable only while the record has no teacher feedback
                    // and the flag is on.
                    val canUpload = srcLearningLog.feedback.isNullOrBlank() && replyEnable
                    dstLogs.add(StudentVoiceChatLogModel(anchor, "学生回复", srcLearningLog.reply, false, canUpload, false, srcLearningLog.id
                            ?: throw NullPointerException()))
                }
                else -> {
                    // Only mp4 and jpg endings get media types; any other reply, for example one
                    // ending in png, is shown as text.
                    val resourceType =
                            when {
                                tempUrl.endsWith("mp4") -> StudentChatLogModel.TYPE_VIDEO
                                tempUrl.endsWith("jpg") -> StudentChatLogModel.TYPE_IMAGE
                                else -> StudentChatLogModel.TYPE_TEXT
                            }
                    anchor += 1
                    dstLogs.add(StudentChatLogModel(anchor, "学生回复", resourceType, srcLearningLog.reply, srcLearningLog.id
                            ?: throw NullPointerException()))
                }
            }
        }

        /**老师点评*/
        if (!srcLearningLog.feedback.isNullOrBlank()) {
            anchor += 1
            // Feedback is always created as a voice entry, whatever the feedback string holds.
            dstLogs.add(TeacherChatLogModel(anchor, "老师点评", TeacherChatLogModel.TYPE_VOICE,
                    srcLearningLog.feedback, srcId = srcLearningLog.id
                    ?: throw NullPointerException()))
        }
        return dstLogs
    }

    override fun onCleared() {
        // Disposing the subscriptions keeps in-flight loads from writing to LiveData after the
        // ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }

    /**
     * retry repeats the last request accepted by grabLearningLog without the repeat-call check,
     * and does nothing if no request has been accepted yet; its observer handles results and
     * errors like grabLearningLog.
     */
    @SuppressLint("CheckResult")
    fun retry() {
        if (classRoomId == null || studentId == null || classGradeId == null) {
            return
        }
        getClassScriptTypes().flatMap { classScriptTypes ->
            grabLearningLogInternal(classRoomId!!, studentId!!, classScriptTypes, epalId
                    ?: "", classGradeId!!)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<LearningLogModel>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                grabLearningLogStatus.value = NetworkState.LOADING
            }

            override fun onNext(t: List<LearningLogModel>) {
                grabLearningLogStatus.value = NetworkState.LOADED
                learningLogs.value = t
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                when (e) {
                    is NullPointerException ->
                        grabLearningLogStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    is IOException ->
                        grabLearningLogStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    else ->
                        grabLearningLogStatus.value = NetworkState.error(Error(e.message))
                }
            }
        })
    }

    /**
     * Swaps in the updated round whose id matches and publishes a new list so observers see the
     * change. It does nothing if no list is loaded or no round has that id, and only the first
     * match is replaced.
     */
    fun handelLearningLogCallBack(learningLog: LearningLogModel) {
        val learningLogs = learningLogs.value ?: return
        val targetIndex = learningLogs.indexOfFirst { it.id == learningLog.id }
        if (targetIndex == -1) {
            return
        }
        this.learningLogs.value = learningLogs.mapIndexed { index, item ->
            if (index == targetIndex) {
                learningLog
            } else {
                item
            }
        }
    }
}
