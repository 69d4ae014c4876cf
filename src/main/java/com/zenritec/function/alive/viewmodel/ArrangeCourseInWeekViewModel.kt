/*
 * Loads a student's weekly study timetable from the StudyRule service, turns it into display rows,
 * lets the screen edit them and sends them back on save. On construction, get() fetches the rules
 * and picks the item whose class-grade id equals gradeId. It then emits eight rows through
 * weekDays(): seven CourseInWeekday rows ordered Monday to Saturday then Sunday, followed by one
 * LearningSelfWeekDays row. The edit methods replace rows by weekday number in that same LiveData.
 * save() reads the rows back, rebuilds the JSON rule text and the Sunday-first week codes, and
 * posts them with the rule id kept from the last successful load.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState
import base.kotlin.EmptyException
import base.kotlin.ServerException

import com.data.network.api.studyRule.StudyRule
import com.data.network.client.RetrofitHelper
import com.data.network.model.studyRule.SaveStudyRuleResponse
import com.data.network.model.studyRule.TimeTableEntity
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
 * gradeId selects which timetable item of the response is used and is sent again on save;
 * studentId is sent with both the load and the save request.
 */
class ArrangeCourseInWeekViewModel(val gradeId: Int, private val studentId: Int) : ViewModel() {

    /**
     * Rows shown on screen; every edit replaces the whole list with a new one so observers are
     * notified, and save() serialises whatever it holds at that moment.
     */
    private val mutableWeekDays = MutableLiveData<List<Row>>()

    fun weekDays(): LiveData<List<Row>> = mutableWeekDays

    /**
     * 学习规则的id
     */
    private var id = -1

    /**
     * State of the save request; it stays null until save() subscribes.
     */
    private val mutableSaveStudyRuleStatus = MutableLiveData<NetworkState>()

    fun saveStudyRuleStatus(): LiveData<NetworkState> = mutableSaveStudyRuleStatus

    /**
     * State of the load request; get() reads it to decide whether to fetch, and because it starts
     * as null the first call from init always fetches.
     */
    private val mutableCourseScheduleStatus = MutableLiveData<NetworkState>()

    fun getCourseScheduleStatus(): LiveData<NetworkState> = mutableCourseScheduleStatus

    /**
     * Holds the subscriptions of both requests so that onCleared() can cancel them.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts the load at construction; a later get() call fetches again only after an error state.
     */
    init {
        get()
    }

    /**
     * Fetches on an IO thread, converts the response inside flatMap, and delivers either the rows
     * or a typed error on the main thread, where the status and rows are set.
     */
    fun get() {
        // Runs unless a load is in flight or has finished; after a failure a call (the fail page's
        // retry) loads again.
        if (mutableCourseScheduleStatus.value != NetworkState.LOADING && mutableCourseScheduleStatus.value != NetworkState.LOADED) {
            RetrofitHelper.getClient().create(StudyRule::class.java)
                    .get(studentId = studentId)
                    .flatMap {
                        // success 1 is the only value treated as usable; any other value ends the
                        // load as a ServerException.
                        return@flatMap when (it.success) {
                            1 -> {
                                val items = it.data?.items
                                // A missing or empty item list becomes EmptyException, which the
                                // observer reports as the empty error.
                                if (items.isNullOrEmpty()) {
                                    Observable.error<List<Row>>(EmptyException())
                                } else {
                                    // Null items are dropped before matching; if no item belongs
                                    // to this grade, the load fails as ServerException rather than
                                    // as empty.
                                    val tet: TimeTableEntity? = items.filterNotNull().firstOrNull { it.classGradesId == gradeId }
                                    if (tet != null) {
                                        val weeks = tet.define
                                        // define is only checked for presence; when it is missing
                                        // or empty, the load ends as EmptyException.
                                        if (weeks.isNullOrEmpty()) {
                                            Observable.error<List<Row>>(EmptyException())
                                        } else {
                                            val tets = tet.rule
                                            if (tets.isNullOrEmpty()) {
                                                Observable.error<List<Row>>(EmptyException())
                                            } else {
                                                // The rule id is stored only after every check
                                                // passes, so a failed load leaves the earlier value
                                                // (initially -1) for save().
                                                id = tet.id
                                                val target = mutableListOf<Row>()
                                                // One '0'/'1' per weekday with index 0 as Sunday; a
                                                // missing or blank code means no day is checked, and
                                                // a short code is padded with '0', e.g. "11" becomes
                                                // "1100000". Characters after the seventh are
                                                // ignored.
                                                var weekCode = "0000000"
                                                tet.week?.let {
                                                    if (it.isNotBlank()) {
                                                        weekCode = it
                                                        while (weekCode.length < 7) {
                                                            weekCode += "0"
                                                        }
                                                    }
                                                }
                                                (0 until 7).forEach { i ->
                                                    val courseScheudleInDay = tets.firstOrNull { it.sort == i }
                                                    // Weekday index i is matched to the rule entry whose
                                                    // sort equals i; a missing or empty entry takes the
                                                    // else branch, which leaves the day unchecked
                                                    // whatever the week code says.
                                                    if (courseScheudleInDay != null && courseScheudleInDay.data != null && courseScheudleInDay.data?.size!! > 0) {
                                                        // Each slot is looked up in the day's data by its
                                                        // fixed id (100, 300, 500, 700); a slot that is
                                                        // absent falls back to the default time given beside
                                                        // it.
                                                        val mTime = Time(courseScheudleInDay.data?.firstOrNull { it.id == 100 }?.time
                                                                ?: "7:00:00", 100, "早读")
                                                        val cTime = Time(courseScheudleInDay.data?.firstOrNull { it.id == 300 }?.time
                                                                ?: "9:00:00", 300, "课堂")
                                                        val eTime = Time(courseScheudleInDay.data?.firstOrNull { it.id == 500 }?.time
                                                                ?: "20:00:00", 500, "晚听")
                                                        val liveTime = Time(courseScheudleInDay.data?.firstOrNull { it.id == 700 }?.time
                                                                ?: "25:00:00", 700, "直播")
                                                        // The checked flag comes from the padded week code
                                                        // at the same index.
                                                        target.add(CourseInWeekday(WeekDay(weekCode[i].toString() == "1", i, getWeekDayName(i)), mTime, cTime, eTime, liveTime))
                                                    } else {
                                                        target.add(CourseInWeekday(WeekDay(false, i, getWeekDayName(i)), Time("07:00:00", 100, "早读"), Time("09:00:00", 300, "课堂"), Time("20:00:00", 500, "晚听"), Time("25:00:00", 700, "直播")))
                                                    }
                                                }
                                                // 自学日数据
                                                val weekCodes: MutableList<String> = mutableListOf()
                                                // Each element of selfStudyWeek is added in its
                                                // string form; the list is then padded with "0" or
                                                // cut to its first seven entries.
                                                tet.selfStudyWeek?.iterator()?.forEach { weekCodes.add(it.toString()) }
                                                val dstWeekCodes = when {
                                                    weekCodes.size == 7 -> weekCodes
                                                    weekCodes.size < 7 -> {
                                                        (0 until 7 - weekCodes.size).forEach { _ ->
                                                            weekCodes.add("0")
                                                        }
                                                        weekCodes
                                                    }
                                                    else -> weekCodes.subList(0, 7)
                                                }
                                                // Moves Sunday's code from the front to the back to
                                                // match the row order, e.g. "1000001" becomes
                                                // "0000011"; save() reverses this.
                                                val adjustCodes = (dstWeekCodes.subList(1, 7) + dstWeekCodes[0]).joinToString("")
                                                // 将周日移到列表末尾
                                                val list = if (target.isNotEmpty()) {
                                                    // target holds seven rows here, with index 0 as
                                                    // Sunday; taking index i+1 for each position gives
                                                    // Monday to Saturday and puts target[0] last.
                                                    target.mapIndexed { i, _ -> if (i != target.size - 1) target[i + 1] else target[0] }
                                                } else {
                                                    emptyList()
                                                }
                                                // The self-study row is appended after the seven
                                                // weekday rows.
                                                val dstList = list + LearningSelfWeekDays(adjustCodes)
                                                Observable.just(dstList)
                                            }
                                        }
                                    } else Observable.error<List<Row>>(ServerException())
                                }
                            }
                            else -> {
                                val exception = ServerException()
                                Observable.error<List<Row>>(exception)
                            }
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<List<Row>> {

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                            // LOADING is set on subscription, before any result arrives, and that
                            // is what makes get() skip repeated calls while the request runs.
                            mutableCourseScheduleStatus.value = NetworkState.LOADING
                        }

                        override fun onNext(formatWeekdays: List<Row>) {
                            // An empty list is reported as the empty error and leaves the current
                            // rows untouched.
                            if (formatWeekdays.isNotEmpty()) {
                                mutableCourseScheduleStatus.value = NetworkState.LOADED
                                mutableWeekDays.value = formatWeekdays
                            } else {
                                mutableCourseScheduleStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                            }
                        }

                        override fun onError(e: Throwable) {
                            // Maps each failure type to the state the screen shows; IOException
                            // covers network failures of the call itself.
                            when (e) {
                                is ServerException -> mutableCourseScheduleStatus.value = NetworkState.error(Error("服务器异常"))
                                is EmptyException -> mutableCourseScheduleStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                                is IOException -> mutableCourseScheduleStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                                else -> mutableCourseScheduleStatus.value = NetworkState.error(Error("未知错误"))
                            }
                        }
                    })
        }
    }

    /**
     * Toggles the checked flag of the row with the same weekday number as the argument; rows are
     * rebuilt rather than mutated, and the self-study row passes through unchanged. While no rows
     * are loaded the value stays null.
     */
    fun attemptToCheckWeekday(weekday: CourseInWeekday) {
        mutableWeekDays.value = mutableWeekDays.value?.map {
            if (it is CourseInWeekday) {
                if (weekday.weekDay.num == it.weekDay.num) {
                    CourseInWeekday(WeekDay(!it.weekDay.isChecked, it.weekDay.num, it.weekDay.name), it.mtime, it.ctime, it.etime, it.liveTime)
                } else {
                    it
                }
            } else {
                it
            }
        }
    }

    /**
     * Replaces the time of the mtime slot on the matching weekday and keeps the slot's id and
     * name; a null slot is recreated with id 100. The text is stored as given and later written by
     * save() unchanged.
     */
    fun modifyMPeriod(weekday: CourseInWeekday, timeStr: String) {
        mutableWeekDays.value = mutableWeekDays.value?.map {
            if (it is CourseInWeekday) {
                if (weekday.weekDay.num == it.weekDay.num) {
                    val current = it.mtime
                    val mTime = if (current != null)
                        Time(timeStr, current.id, current.name)
                    else {
                        Time(timeStr, 100, "早读")
                    }
                    CourseInWeekday(WeekDay(it.weekDay.isChecked, it.weekDay.num, it.weekDay.name), mTime, it.ctime, it.etime, it.liveTime)
                } else {
                    it
                }
            } else {
                it
            }
        }
    }

    /**
     * Works the same as modifyMPeriod but on the ctime slot, falling back to id 300.
     */
    fun modifyCPeriod(weekday: CourseInWeekday, timeStr: String) {
        mutableWeekDays.value = mutableWeekDays.value?.map {
            if (it is CourseInWeekday) {
                if (weekday.weekDay.num == it.weekDay.num) {
                    val current = it.ctime
                    val mTime = if (current != null)
                        Time(timeStr, current.id, current.name)
                    else {
                        Time(timeStr, 300, "课堂")
                    }
                    CourseInWeekday(WeekDay(it.weekDay.isChecked, it.weekDay.num, it.weekDay.name), it.mtime, mTime, it.etime, it.liveTime)
                } else {
                    it
                }
            } else {
                it
            }
        }
    }

    /**
     * Works the same on the etime slot, falling back to id 500; liveTime has no editor here and
     * keeps its loaded value.
     */
    fun modifyEPeriod(weekday: CourseInWeekday, timeStr: String) {
        mutableWeekDays.value = mutableWeekDays.value?.map {
            if (it is CourseInWeekday) {
                if (weekday.weekDay.num == it.weekDay.num) {
                    val current = it.etime
                    val mTime = if (current != null)
                        Time(timeStr, current.id, current.name)
                    else {
                        Time(timeStr, 500, "晚听")
                    }
                    CourseInWeekday(WeekDay(it.weekDay.isChecked, it.weekDay.num, it.weekDay.name), it.mtime, it.ctime, mTime, it.liveTime)
                } else {
                    it
                }
            } else {
                it
            }
        }
    }

    fun save() {
        // Does nothing until rows are loaded. The rule text is built by hand as a JSON array with
        // one object per weekday in the list's order, e.g. {"data":[{"id":100,
        // "time":"07:00:00"},...],"sort":1}; sort carries the weekday number, with 0 as Sunday.
        mutableWeekDays.value?.let {
            val list = it.filterIsInstance(CourseInWeekday::class.java)
            list.sortedBy { weekday -> weekday.weekDay.num }
            val stringBuffer = StringBuffer()
            stringBuffer.append("[")
            list.indices.forEach { index ->
                stringBuffer.append("{")
                stringBuffer.append("\"data\":[")
                // A null slot is written with its default id and time.
                stringBuffer.append("{\"id\":${list[index].mtime?.id ?: 100},  \"time\":\"${list[index].mtime?.timeStr ?: "07:00:00"}\" },")
                stringBuffer.append("{\"id\":${list[index].ctime?.id ?: 300},  \"time\":\"${list[index].ctime?.timeStr ?: "10:00:00"}\" },")
                stringBuffer.append("{\"id\":${list[index].etime?.id ?: 500},  \"time\":\"${list[index].etime?.timeStr ?: "20:00:00"}\" },")
                stringBuffer.append("{\"id\":${list[index].liveTime?.id ?: 700},  \"time\":\"${list[index].liveTime?.timeStr ?: "25:00:00"}\" }")
                stringBuffer.append("],")
                stringBuffer.append("\"sort\":${list[index].weekDay.num}")
                // A comma follows every object except the last, so the array stays valid JSON.
                stringBuffer.append("}${if (index == list.size - 1) "" else ","}")
            }
            stringBuffer.append("]")
            val rule = stringBuffer.toString()
            // 课程规则星期
            val weekCodeBuilder = StringBuffer()
            (0..6).forEach { i ->
                val target = list.firstOrNull { it.weekDay.num == i }
                // The week code is rebuilt Sunday first by weekday number, e.g. Monday and
                // Wednesday checked gives "0101000"; a number with no row writes '0'.
                if (target != null) {
                    weekCodeBuilder.append(if (target.weekDay.isChecked) "1" else "0")
                } else {
                    weekCodeBuilder.append("0")
                }
            }
            val weekCode = weekCodeBuilder.toString()
            // 自学日规则星期
            val learningSelfWeekDay = mutableWeekDays.value?.filterIsInstance(LearningSelfWeekDays::class.java)?.firstOrNull()
            val dstLearningSelfWeekDays: MutableList<String> = mutableListOf()
            learningSelfWeekDay?.apply {
                // Undoes the rotation done on load: the last character (Sunday) goes back to the
                // front, so "0000011" is sent as "1000001". A missing or blank code is sent as an
                // empty string.
                if (this.weekCode.isNotBlank()) {
                    dstLearningSelfWeekDays.add(this.weekCode.last().toString())
                    val tmpCode = this.weekCode.substring(0, this.weekCode.length - 1)
                    dstLearningSelfWeekDays.add(tmpCode)
                }
            }
            val learningSelfRuleCode = dstLearningSelfWeekDays.joinToString(separator = "")
            val rule1 = RetrofitHelper.getClient().create(StudyRule::class.java)
            // ruleId is the id kept by the last successful load, or -1 if there was none.
            rule1.saveStudyRule(ruleId = id, classGradesId = gradeId, studentId = studentId, rule = rule, week = weekCode, selfStudy = learningSelfRuleCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<SaveStudyRuleResponse> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                            // LOADING is posted on subscription; save() has no guard like get(),
                            // so each call sends its own request.
                            mutableSaveStudyRuleStatus.value = NetworkState.LOADING
                        }

                        // Only success == 1 is reported as LOADED; any other value is a server
                        // failure.
                        override fun onNext(t: SaveStudyRuleResponse) {
                            mutableSaveStudyRuleStatus.value = if (t.success == 1) NetworkState.LOADED else NetworkState.error(Error("服务器异常"))
                        }

                        override fun onError(e: Throwable) {
                            // A network failure gets its own message text here, while the load
                            // path uses Error.ERROR_NETWORK.
                            when (e) {
                                is ServerException -> {
                                    mutableSaveStudyRuleStatus.value = NetworkState.error(Error("服务器异常"))
                                }
                                is IOException -> {
                                    mutableSaveStudyRuleStatus.value = NetworkState.error(Error("请检查网络是否可用"))
                                }
                                else -> {
                                    mutableSaveStudyRuleStatus.value = NetworkState.error(Error("未知错误"))
                                }
                            }
                        }
                    })
        }
    }

    override fun onCleared() {
        // Cancels both in-flight requests, so no callback writes to the LiveData after the
        // ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Maps 0 to Sunday through 5 to Friday; 6 and any other index get Saturday's label.
     */
    private fun getWeekDayName(index: Int) =
            when (index) {
                0 -> "周日"
                1 -> "周一"
                2 -> "周二"
                3 -> "周三"
                4 -> "周四"
                5 -> "周五"
                else -> "周六"
            }

}
