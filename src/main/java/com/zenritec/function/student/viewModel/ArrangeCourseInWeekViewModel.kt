/*
 * Loads one student's weekly study rule for the class grade `gradeId`, lets the screen edit it,
 * and posts it back to the server. `get()` maps the server item into `weekDays`: seven
 * `CourseInWeekday` rows ordered Monday to Sunday, each with four time slots, followed by one
 * `LearningSelfWeekDays` row whose seven-character code is also Monday-first. The edit methods
 * each build a new list from the current `weekDays` value and post it, so observers always receive
 * a fresh list. `save()` turns the rows back into the server's Sunday-first form and reuses the
 * `id` captured by `get()`. Progress of each request is published through its own `NetworkState`
 * LiveData, and `onCleared()` disposes every subscription.
 */
package com.zenritec.function.student.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.Error.Companion.ERROR_EMPTY
import base.fragment.Error.Companion.ERROR_NETWORK
import base.fragment.NetworkState
import base.kotlin.EmptyException
import base.kotlin.ServerException

import com.data.network.api.studyRule.StudyRule
import com.data.network.client.RetrofitHelper
import com.data.network.model.studyRule.SaveStudyRuleResponse
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.student.vo.LearningSelfWeekDays
import com.zenritec.function.student.vo.Row
import com.zenritec.function.student.vo.Time
import com.zenritec.function.student.vo.WeekDay

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * `studentId` selects whose rules are fetched and saved, and `gradeId` picks which returned item
 * is edited.
 */
class ArrangeCourseInWeekViewModel(val gradeId:Int,private val studentId:Int) : ViewModel() {
    /**
     * Holds seven day rows followed by one self-study row once `get()` succeeds, and stays null
     * before that.
     */
    private val weekDays = MutableLiveData<List<Row>>()
    /**
     * Stays -1 until `get()` finds the item for `gradeId`, and is then sent as `ruleId` by
     * `save()`.
     */
    private var id=-1
    fun weekDays():LiveData<List<Row>> = weekDays

    
    /**
     * Set to LOADING when the save request subscribes, then to LOADED or to an error with a
     * message.
     */
    private val saveStudyRuleStatus = MutableLiveData<NetworkState>()
    /**
     * Drives the guard in `get()` as well as the page state.
     */
    private val getCourseScheduleStatus = MutableLiveData<NetworkState>()

    fun saveStudyRuleStatus():LiveData<NetworkState> = saveStudyRuleStatus
    fun getCourseScheduleStatus():LiveData<NetworkState> = getCourseScheduleStatus

    /**
     * Both requests add their subscriptions here, so clearing it in `onCleared()` drops callbacks
     * that arrive after the screen is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * 只会加载一次，出错后可重试
     * XXX week有可能null
     */
    fun get() {
        // The status becomes LOADING on subscribe, so while it is LOADING or LOADED later calls do
        // nothing; after an error a call (the fail page's retry) fetches again.
        if (getCourseScheduleStatus.value != NetworkState.LOADING && getCourseScheduleStatus.value != NetworkState.LOADED) {
            // The mapping runs inside `flatMap` on the io scheduler, and each failure becomes a
            // typed exception that `onError` maps to a message.
            RetrofitHelper.getClient()
                .create(StudyRule::class.java)
                .get(studentId = studentId)
                .flatMap flatMap@{studyRuleResponse ->
                    if (studyRuleResponse.success == null || studyRuleResponse.success != 1) {
                        // A missing `success` flag or any value other than 1 is reported as a
                        // server error.
                        return@flatMap Observable.error(ServerException())
                    }
                    if (studyRuleResponse.data?.items.isNullOrEmpty()) {
                        // An empty item list is shown as the empty page, not as a server error.
                        return@flatMap Observable.error(EmptyException())
                    }
                    // Null items are skipped, and the first item whose grade matches wins. Having
                    // items but none for this grade counts as a server error.
                    val targetObj = studyRuleResponse.data!!.items!!.filterNotNull().firstOrNull { it.classGradesId == gradeId }
                                    ?: return@flatMap Observable.error(ServerException())
                    // An item without `define` or `rule` cannot be edited, so the empty state is
                    // reported.
                    if(targetObj.define.isNullOrEmpty()||targetObj.rule.isNullOrEmpty()) return@flatMap Observable.error(EmptyException())
                    // Recorded before the rows are built. After a later failure in this chain, the
                    // value from this item is kept.
                    id = targetObj.id
                    val formatWeekDays:MutableList<Row> = mutableListOf()
                    // Pads a short week code with trailing zeros up to seven characters, for
                    // example "101" becomes "1010000". Longer codes are kept as they are, and only
                    // their first seven characters are read below.
                    val weekCode = if (targetObj.week.isNullOrBlank()) {"0000000"} else {
                        var paddedWeek = targetObj.week!!
                        while(paddedWeek.length<=6)
                            paddedWeek += "0"
                        paddedWeek
                    }
                    
                    // Index 0 is Sunday, matching `getWeekDayName`, the `sort` field and the week
                    // code position.
                    for (index in 0..6) {
                        // Rule entries are matched to a day by `sort`. If two share a sort, the
                        // first is used.
                        val find = targetObj.rule.firstOrNull { it.sort == index }
                        if (find != null && find.data != null && find.data.size > 0) {
                            // Each slot is found by its fixed id (100, 300, 500, 700). A slot the
                            // server left out gets a fallback time but keeps its id and label.
                            val morning = find.data.firstOrNull { it.id == 100 }
                            val mtime = Time(morning?.time ?: "7:00:00", 100, "早读")
                            val course = find.data.firstOrNull { it.id == 300 }
                            val ctime = Time(course?.time ?: "9:00:00", 300, "课堂")
                            val night = find.data.firstOrNull { it.id == 500 }
                            val etime = Time(night?.time ?: "20:00:00", 500, "晚听")
                            val live = find.data.firstOrNull { it.id == 700 }
                            val liveTime = Time(live?.time ?: "25:00:00", 700, "直播")
                            formatWeekDays.add(
                                    CourseInWeekday(
                                            WeekDay(isChecked = (weekCode[index]?.toString() == "1"), num = index, name = getWeekDayName(index)),
                                            mtime, ctime, etime, liveTime
                                    )
                            )
                        } else {
                            // A day with no rule entry, or with empty data, starts unchecked with
                            // fallback times, whatever the week code says for it.
                            formatWeekDays.add(
                                    CourseInWeekday(
                                            WeekDay(isChecked = false, num = index, name = getWeekDayName(index)),
                                            Time("07:00:00", 100, "早读"),
                                            Time("09:00:00", 300, "课堂"),
                                            Time("20:00:00", 500, "晚听"),
                                            Time("25:00:00", 700, "直播")
                                    )
                            )
                        }
                    }
                    // 自主学习周代码补齐到7位，并把周日移到最后
                    val learningCodes:MutableList<String> = mutableListOf()
                    // Each element of `selfStudyWeek` becomes one code character. A null value
                    // leaves the list empty, which is then padded to "0000000".
                    targetObj.selfStudyWeek?.forEach {
                        learningCodes.add(it.toString())
                    }
                    // Forces exactly seven codes: "10" is padded to "1000000", and a
                    // nine-character code keeps its first seven.
                    val dstLearningCodes = if(learningCodes.size!=7){
                        if(learningCodes.size<7){
                            for(i in (7-learningCodes.size)downTo 1){
                                learningCodes.add("0")
                            }
                            learningCodes
                        }else{
                            learningCodes.subList(0,7)
                        }
                    } else {
                        learningCodes
                    }
                    // Moves the Sunday code from the front to the end, so "1000000" becomes
                    // "0000001", matching the Monday-first row order.
                    val temp = mutableListOf<String>()
                    temp.addAll(dstLearningCodes.subList(1,7))
                    temp.add(dstLearningCodes[0])

                    // 周一排在最前，周日移到最后
                    val rotatedWeekDays: List<Row> = formatWeekDays.takeIf { it.isNotEmpty() }?.mapIndexed { index, _ ->
                        if (index != formatWeekDays.size - 1) formatWeekDays[index + 1] else formatWeekDays[0]
                    } ?: emptyList()

                    // The rows are rotated the same way: position i takes the day at i+1 and the
                    // last position takes Sunday. The self-study row is appended after the seven
                    // days.
                    Observable.just(rotatedWeekDays + LearningSelfWeekDays(temp.joinToString("")))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object:Observer<List<Row>>{
                    override fun onComplete() {
                    }

                    // Marking LOADING here, before any result, is what stops a second `get()` from
                    // starting a duplicate request.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        getCourseScheduleStatus.value = NetworkState.LOADING
                    }

                    // The emitted list always ends with the self-study row, so it is never empty
                    // here.
                    override fun onNext(formatWeekdays: List<Row>) {
                        if(formatWeekdays.isNotEmpty()){
                            getCourseScheduleStatus.value = NetworkState.LOADED
                            weekDays.value = formatWeekdays
                        }else{
                            getCourseScheduleStatus.value = NetworkState.error(ERROR_EMPTY)
                        }
                    }

                    // IOException covers failures of the network call. Exceptions outside these
                    // three types show a generic message.
                    override fun onError(e: Throwable) {
                        if(e is ServerException){
                            getCourseScheduleStatus.value = NetworkState.error(Error("服务器异常"))
                        }else if(e is EmptyException){
                            getCourseScheduleStatus.value = NetworkState.error(ERROR_EMPTY)
                        }else if(e is IOException){
                            getCourseScheduleStatus.value = NetworkState.error(ERROR_NETWORK)
                        }else{
                            getCourseScheduleStatus.value = NetworkState.error(Error("未知错误"))
                        }
                    }
                })
        }
    }



    
    /**
     * 切换某一天的选中状态
     */
    fun attemptToCheckWeekday(weekday: CourseInWeekday) {
        // Matches the row by `weekDay.num`, not by identity, so a stale `CourseInWeekday` from an
        // older list still toggles the right day. The self-study row passes through unchanged.
        val newList = weekDays.value?.map {
            if (it !is CourseInWeekday)
                return@map it
            if (weekday.weekDay.num == it.weekDay.num) {
                CourseInWeekday(WeekDay(isChecked = !it.weekDay.isChecked, num = it.weekDay.num, name = it.weekDay.name),
                        it.mtime, it.ctime, it.etime, it.liveTime)
            } else {
                it
            }
        }
        // If `get()` has not filled the list yet, `newList` is null and the LiveData is set to
        // null.
        weekDays.value = newList
    }

    /**
     * 编辑修改课程时间
     */
    fun modifyMPeriod(weekday: CourseInWeekday, timeStr: String) {
        // Replaces only the time string of the first slot. The slot's id and label are kept, or
        // the default 100 slot is created when it is null.
        val newList = weekDays.value?.map {
            if (it !is CourseInWeekday)
                return@map it
            if (weekday.weekDay.num == it.weekDay.num) {
                // `timeStr` is stored as given, so its format decides what `save()` sends.
                val mtime = if (it.mtime == null) Time(timeStr, 100,"早读")
                else Time(timeStr, it.mtime.id,it.mtime.name)
                CourseInWeekday(WeekDay(isChecked = it.weekDay.isChecked, num = it.weekDay.num, name = it.weekDay.name),
                        mtime, it.ctime, it.etime, it.liveTime)
            } else {
                it
            }
        }
        weekDays.value = newList
    }

    /**
     * 编辑修改课程时间
     */
    fun modifyCPeriod(weekday: CourseInWeekday, timeStr: String) {
        // Same pattern as `modifyMPeriod`, applied to the 300 slot.
        val newList = weekDays.value?.map {
            if (it !is CourseInWeekday)
                return@map it
            if (weekday.weekDay.num == it.weekDay.num) {
                val mtime =
                    if (it.ctime == null) Time(timeStr, 300,"课堂")
                    else Time(timeStr, it.ctime.id,it.ctime.name)
                CourseInWeekday(WeekDay(isChecked = it.weekDay.isChecked, num = it.weekDay.num, name = it.weekDay.name),
                        it.mtime, mtime, it.etime, it.liveTime)
            } else {
                it
            }
        }
        weekDays.value = newList
    }

    /**
     * 编辑修改课程时间
     */
    fun modifyEPeriod(weekday: CourseInWeekday, timeStr: String) {
        // Same pattern, applied to the 500 slot.
        val newList = weekDays.value?.map {
            if (it !is CourseInWeekday)
                return@map it
            if (weekday.weekDay.num == it.weekDay.num) {
                val mtime =
                    if (it.etime == null) Time(timeStr, 500,"晚听")
                    else Time(timeStr, it.etime.id,it.etime.name)
                CourseInWeekday(WeekDay(isChecked = it.weekDay.isChecked, num = it.weekDay.num, name = it.weekDay.name),
                        it.mtime, it.ctime, mtime, it.liveTime)
            } else {
                it
            }
        }
        weekDays.value = newList
    }

    /**
     * Same pattern, applied to the 700 slot.
     */
    fun modifyLivePeriod(weekday: CourseInWeekday, timeStr: String) {
        val newList = weekDays.value?.map {
            if (it !is CourseInWeekday)
                return@map it
            if (weekday.weekDay.num == it.weekDay.num) {
                val mtime =
                        if (it.liveTime == null) Time(timeStr, 700,"直播")
                        else Time(timeStr, it.liveTime.id,it.liveTime.name)
                CourseInWeekday(WeekDay(isChecked = it.weekDay.isChecked, num = it.weekDay.num, name = it.weekDay.name),
                        it.mtime, it.ctime, it.etime, mtime)
            } else {
                it
            }
        }
        weekDays.value = newList
    }

    /**
     * 全部修改完毕，向服务器提交数据...
     */
    fun save() {
        // Does nothing before `get()` has produced rows. Only the latest posted list is read, so
        // any edits must already be applied.
        val srcWeekDays = weekDays.value
        if (srcWeekDays == null) return else {
            //[
            // {
            // [
            //  {id:xx,time:"xx:xx:xx"}...
            // ]
            // }
            // ]
            //筛选过滤，所有的课程和直播
            val weekdays = mutableListOf<CourseInWeekday>()
            // Drops the self-study row, leaving only the day rows for the rule JSON and the week
            // code.
            srcWeekDays.forEach {
                if(it is CourseInWeekday){
                    weekdays.add(it)
                }
            }
            weekdays.sortedBy {
                it.weekDay.num
            }

            // Builds the rule JSON by hand, one object per day row in list order, shaped as
            // [{"data":[{"id":100,"time":"07:00:00"},...],"sort":1},...].
            val ruleBuffer = StringBuffer()
            ruleBuffer.append("[")
            for (i in 0 until weekdays.size) {
                ruleBuffer.append("{")
                ruleBuffer.append("\"data\":[")
                
                // A null slot is written with its default id and a fallback time, so every day
                // object carries four slot entries.
                ruleBuffer.append("{\"id\":${weekdays[i].mtime?.id ?: 100},  \"time\":\"${weekdays[i].mtime?.timeStr ?: "07:00:00"}\" },")
                ruleBuffer.append("{\"id\":${weekdays[i].ctime?.id ?: 300},  \"time\":\"${weekdays[i].ctime?.timeStr ?: "10:00:00"}\" },")
                ruleBuffer.append("{\"id\":${weekdays[i].etime?.id ?: 500},  \"time\":\"${weekdays[i].etime?.timeStr ?: "20:00:00"}\" },")
                ruleBuffer.append("{\"id\":${weekdays[i].liveTime?.id ?: 700},  \"time\":\"${weekdays[i].liveTime?.timeStr ?: "25:00:00"}\" }")
                
                ruleBuffer.append("],")
                // `sort` is the day's `num` (0 = Sunday), the same key `get()` uses to match rule
                // entries to days.
                ruleBuffer.append("\"sort\":${weekdays[i].weekDay.num}")
                
                // Puts a comma after every day object except the last, which keeps the array valid
                // JSON.
                ruleBuffer.append("}${if (i == weekdays.size - 1) "" else ","}")
            }
            ruleBuffer.append("]")
            val rule = ruleBuffer.toString()

            //"week": "1010010",
            val weekCodeBuffer = StringBuffer()
            // Looks each day up by `num`, so the code is Sunday-first no matter how the rows are
            // ordered. With Monday and Wednesday checked it is "0101000", and a day with no row
            // writes "0".
            for (i in 0..6){
                val index = weekdays.firstOrNull { it.weekDay.num == i }
                if(index!=null){
                    weekCodeBuffer.append(if(index.weekDay.isChecked) "1" else "0")
                }else{
                    weekCodeBuffer.append("0")
                }
            }
            val weekCode = weekCodeBuffer.toString()

            // The self-study code is stored Monday-first, so its last character (Sunday) is moved
            // to the front. "1000001" becomes "1100000".
            val selfWeekDays = weekDays.value?.firstOrNull { it is LearningSelfWeekDays } as? LearningSelfWeekDays
            val learningSelfWeekCodes = mutableListOf<String>()
            // A missing or blank code sends an empty `selfStudy` string.
            if (!selfWeekDays?.weekCode.isNullOrBlank()){
                val code = selfWeekDays!!.weekCode
                learningSelfWeekCodes.add(code[code.length-1].toString())
                learningSelfWeekCodes.add(code.substring(0,code.length-1))
            }
            val learningSelfRuleCode = learningSelfWeekCodes.joinToString("")

            // Unlike `get()`, this request has no LOADING guard, so each call starts a new save.
            RetrofitHelper.getClient()
                .create(StudyRule::class.java)
                .saveStudyRule(
                        ruleId = id,
                        classGradesId = gradeId,
                        studentId = studentId,
                        rule = rule,
                        week = weekCode,
                        selfStudy = learningSelfRuleCode
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<SaveStudyRuleResponse>{
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        saveStudyRuleStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: SaveStudyRuleResponse) {
                        // A response can arrive normally and still be a failure when `success` is
                        // not 1.
                        saveStudyRuleStatus.value = if (t.success == 1) NetworkState.LOADED else NetworkState.error(Error("服务器异常"))
                    }

                    // Here a network failure gets its own message text, instead of the shared
                    // `ERROR_NETWORK` used by `get()`.
                    override fun onError(e: Throwable) {
                        if(e is ServerException){
                            saveStudyRuleStatus.value = NetworkState.error(Error("服务器异常"))
                        }else if(e is IOException){
                            saveStudyRuleStatus.value = NetworkState.error(Error("请检查网络是否可用"))
                        }else{
                            saveStudyRuleStatus.value = NetworkState.error(Error("未知错误"))
                        }
                    }
                })
        }
    }

    /**
     * `weekDayIndex` is a position in the Monday-first code: 0 is Monday and 6 is Sunday. An index
     * outside the code changes nothing.
     */
    fun modifyLearningSelfRule(weekDayIndex:Int){
        val newList = weekDays.value?.map {
            if(!(it is LearningSelfWeekDays)) return@map it
            val newCode = it.weekCode.mapIndexed { index, c ->
                if(index == weekDayIndex){
                    // Any character other than '0' is turned into '0', so the code stays made of
                    // '0' and '1' after a toggle.
                    if(c=='0') '1' else '0'
                }else{
                    c
                }
            }.joinToString("")
            LearningSelfWeekDays(newCode)
        }
        weekDays.value = newList
    }

    /**
     * `clear()` disposes the added subscriptions but leaves the container usable.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Maps 0 to Sunday and 1 to 5 to Monday through Friday. Every other value, including 6, gets
     * Saturday's name.
     */
    private fun getWeekDayName(index:Int):String{
        return when(index){
            0->"周日"
            1->"周一"
            2->"周二"
            3->"周三"
            4->"周四"
            5->"周五"
            else->"周六"
        }
    }
}
