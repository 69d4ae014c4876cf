/*
 * Holds a grade's weekly study schedule as LiveData and sends it to the server as one hand-built
 * JSON request. get() seeds seven day rows, Monday through Sunday, each with four timed slots, and
 * then one self-study row whose code is a string of seven '0'/'1' flags. Each toggle and modify
 * method rebuilds the whole list and replaces only the matching row, so observers get a fresh
 * value after every edit. save() reads that list, encodes the day rules, checked days, students
 * and self-study flags, posts them through Retrofit and reports progress through
 * saveStudyRuleStatus. get() must run first, because until then edits leave the list null and
 * save() does nothing.
 */
package com.zenritec.function.student.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.NetworkState
import base.kotlin.ServerException

import com.data.network.api.studyRule.StudyRule
import com.data.network.client.RetrofitHelper
import com.data.network.model.studyRule.SaveStudyRuleResponse
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.student.vo.LearningSelfWeekDays
import com.zenritec.function.student.vo.Row
import com.zenritec.function.student.vo.Student
import com.zenritec.function.student.vo.Time
import com.zenritec.function.student.vo.WeekDay

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * gradeId and students are fixed at construction and are only read by save(), which copies them
 * into the request body.
 */
class GradeScheduleManageViewModel(private val gradeId: Int, private val students: List<Student>) : ViewModel() {

    /**
     * Mixed list of CourseInWeekday day rows followed by a single LearningSelfWeekDays row;
     * methods tell them apart with type checks, not by position.
     */
    private val weekDays = MutableLiveData<List<Row>>()

    fun weekDays(): LiveData<List<Row>> {
        return weekDays
    }

    /**
     * Set only from the Rx callbacks in save(), which run on the main thread, as LiveData.value
     * requires.
     */
    private val saveStudyRuleStatus = MutableLiveData<NetworkState>()

    fun saveStudyRuleStatus(): LiveData<NetworkState> {
        return saveStudyRuleStatus
    }

    /**
     * Replaces any current list with defaults, so calling it again discards all edits.
     */
    fun get() {
        // Monday to Saturday first, Sunday last
        var target = mutableListOf<Row>()
        // Indexes 1..6 give the day numbers for Monday to Saturday; day number 0 is Sunday,
        // matching getWeekDayName.
        for (index in 1 until 7) {
            target.add(
                CourseInWeekday(
                    WeekDay(false, index, getWeekDayName(index)),
                    Time("07:00:00", 100, "早读"),
                    Time("09:00:00", 300, "课堂"),
                    Time("20:00:00", 500, "晚听"),
                    Time("25:00:00", 700, "无直播")
                )
            )
        }
        target.add(
            CourseInWeekday(
                WeekDay(false, 0, getWeekDayName(0)),
                Time("07:00:00", 100, "早读"),
                Time("09:00:00", 300, "课堂"),
                Time("20:00:00", 500, "晚听"),
                Time("25:00:00", 700, "无直播")
            )
        )
        // Seven '0' flags mean no self-study day is selected yet.
        val learningSelfWeekDays = LearningSelfWeekDays("0000000")
        // plus returns a new list, so it is copied back into a mutable one before publishing.
        target = target.plus(learningSelfWeekDays).toMutableList()
        weekDays.value = target
    }

    /**
     * Rows are matched by weekDay.num, not by identity, so the argument may be a stale copy of the
     * row. A new WeekDay and row are built with isChecked flipped, leaving the four slots as they
     * were.
     */
    fun attemptToCheckWeekday(weekday: CourseInWeekday) {
        weekDays.value = weekDays.value?.map {
            if (it is CourseInWeekday && weekday.weekDay.num == it.weekDay.num) {
                val weekDay = WeekDay(!it.weekDay.isChecked, it.weekDay.num, it.weekDay.name)
                CourseInWeekday(weekDay, it.mtime, it.ctime, it.etime, it.liveTime)
            } else {
                it
            }
        }
    }

    /**
     * Changes only the time of the morning slot and keeps its id and name. If the row had no
     * morning slot, a new one is made with id 100, the same id get() uses.
     */
    fun modifyMPeriod(weekday: CourseInWeekday, timeStr: String) {
        weekDays.value = weekDays.value?.map {
            if (it is CourseInWeekday && weekday.weekDay.num == it.weekDay.num) {
                val mTime = if (null != it.mtime) {
                    (Time(
                        timeStr,
                        it.mtime!!.id,
                        it.mtime!!.name
                    ))
                } else {
                    (Time(timeStr, 100, "早读"))
                }
                val weekDay = WeekDay(it.weekDay.isChecked, it.weekDay.num, it.weekDay.name)
                CourseInWeekday(weekDay, mTime, it.ctime, it.etime, it.liveTime)
            } else {
                it
            }
        }
    }

    /**
     * Same pattern as modifyMPeriod for the ctime slot, with fallback id 300.
     */
    fun modifyCPeriod(weekday: CourseInWeekday, timeStr: String) {
        weekDays.value = weekDays.value?.map {
            if (it is CourseInWeekday && weekday.weekDay.num == it.weekDay.num) {
                val mTime = if (null != it.ctime) {
                    (Time(
                        timeStr,
                        it.ctime!!.id,
                        it.ctime!!.name
                    ))
                } else {
                    (Time(timeStr, 300, "课堂"))
                }
                val weekDay = WeekDay(it.weekDay.isChecked, it.weekDay.num, it.weekDay.name)

                CourseInWeekday(weekDay, it.mtime, mTime, it.etime, it.liveTime)
            } else {
                it
            }
        }
    }

    /**
     * Same pattern for the etime slot, with fallback id 500.
     */
    fun modifyEPeriod(weekday: CourseInWeekday, timeStr: String) {
        weekDays.value = weekDays.value?.map {
            if (it is CourseInWeekday && weekday.weekDay.num == it.weekDay.num) {
                val mTime = if (null != it.etime) {
                    (Time(
                        timeStr,
                        it.etime!!.id,
                        it.etime!!.name
                    ))
                } else {
                    (Time(timeStr, 500, "晚听"))
                }
                val weekDay = WeekDay(it.weekDay.isChecked, it.weekDay.num, it.weekDay.name)
                CourseInWeekday(weekDay, it.mtime, it.ctime, mTime, it.liveTime)
            } else {
                it
            }
        }
    }

    /**
     * Same pattern for the liveTime slot, with fallback id 700.
     */
    fun modifyLivePeriod(weekday: CourseInWeekday, timeStr: String) {
        weekDays.value = weekDays.value?.map {
            if (it is CourseInWeekday && weekday.weekDay.num == it.weekDay.num) {
                val mTime = if (null != it.liveTime) {
                    (Time(
                        timeStr,
                        it.liveTime!!.id,
                        it.liveTime!!.name
                    ))
                } else {
                    (Time(timeStr, 700, "直播"))
                }
                val weekDay = WeekDay(it.weekDay.isChecked, it.weekDay.num, it.weekDay.name)
                CourseInWeekday(weekDay, it.mtime, it.ctime, it.etime, mTime)
            } else {
                it
            }
        }
    }

    /**
     * Flips one flag in the self-study code. For example, "0000000" with index 2 becomes
     * "0010000". Any character other than '0' becomes '0', and an index outside the string changes
     * nothing.
     */
    fun modifyLearningSelfRule(weekDayIndex: Int) {
        weekDays.value = weekDays.value?.map {
            if (it is LearningSelfWeekDays) {
                val mutableList = mutableListOf<Char>()
                it.weekCode.forEachIndexed { index, char ->
                    if (index == weekDayIndex) {
                        mutableList.add(if (char == '0') '1' else '0')
                    } else {
                        mutableList.add(char)
                    }
                }
                val learningSelfWeekDays = LearningSelfWeekDays(mutableList.joinToString(""))
                learningSelfWeekDays
            } else {
                it
            }
        }
    }

    /**
     * 0 is Sunday and 1 to 5 are Monday to Friday. Every other value, including out-of-range ones,
     * falls through to Saturday.
     */
    private fun getWeekDayName(index: Int): String {
        when (index) {
            0 -> {
                return "周日"
            }
            1 -> {
                return "周一"
            }
            2 -> {
                return "周二"
            }
            3 -> {
                return "周三"
            }
            4 -> {
                return "周四"
            }
            5 -> {
                return "周五"
            }
            else -> {
                return "周六"
            }
        }
    }

    /**
     * Builds the whole request body by string concatenation, so values go into the JSON without
     * escaping. If the list is null, nothing is sent and the status does not change.
     */
    fun save() {
        weekDays.value?.let {
            val mCourseInWeekdays = mutableListOf<CourseInWeekday>()
            it.forEach { weekDay ->
                if (weekDay is CourseInWeekday) {
                    mCourseInWeekdays.add(weekDay)
                }
            }
            mCourseInWeekdays.sortedBy {
                it.weekDay.num
            }
            // Produces a JSON array with one object per day row. Each object holds a "data" array
            // of four {id, time} slot entries and a "sort" field set to the day number. A comma
            // goes after every object except the last.
            val stringBuffer = StringBuffer()
            stringBuffer.append("[")
            for (index in 0 until mCourseInWeekdays.size) {
                var postfix = if (index == mCourseInWeekdays.size - 1) {
                    ("")
                } else {
                    (",")
                }
                stringBuffer.append("{")
                stringBuffer.append("\"data\":[")
                // Each missing slot falls back to a fixed id and time so that all four entries are
                // always written.
                stringBuffer.append("{\"id\":${mCourseInWeekdays[index].mtime?.id ?: 100},  \"time\":\"${mCourseInWeekdays[index].mtime?.timeStr ?: "07:00:00"}\" },")
                stringBuffer.append("{\"id\":${mCourseInWeekdays[index].ctime?.id ?: 300},  \"time\":\"${mCourseInWeekdays[index].ctime?.timeStr ?: "10:00:00"}\" },")
                stringBuffer.append("{\"id\":${mCourseInWeekdays[index].etime?.id ?: 500},  \"time\":\"${mCourseInWeekdays[index].etime?.timeStr ?: "20:00:00"}\" },")
                stringBuffer.append("{\"id\":${mCourseInWeekdays[index].liveTime?.id ?: 700},  \"time\":\"${mCourseInWeekdays[index].liveTime?.timeStr ?: "25:00:00"}\" }")
                stringBuffer.append("]," + "\"sort\":${mCourseInWeekdays[index].weekDay.num}")
                stringBuffer.append("}".plus(postfix))
            }
            stringBuffer.append("]")
            val rule = stringBuffer.toString()

            // Seven flags in Sunday-first order, taken from each day's isChecked. For example, if
            // only Monday is checked, the result is "0100000". A day number with no row gives '0'.
            val weekCode = StringBuffer()
            for (index in 0..6) {
                val course = mCourseInWeekdays.firstOrNull { course: CourseInWeekday ->
                    course.weekDay.num == index
                }
                weekCode.append(if (course != null && course.weekDay.isChecked) ("1") else ("0"))
            }
            // Each student becomes {"epal_id": "<string>", "std_id": <number>}. An empty student
            // list gives "[]".
            val studentsStrBuilder = StringBuffer()
            studentsStrBuilder.append("[")
            students.forEachIndexed { index, student ->
                studentsStrBuilder.append(
                    """
                     {
                      "epal_id": "${student.epalId}",
                     "std_id": ${student.id}
                     }${if (index != students.size - 1) "," else ""}
                 """.trimIndent()
                )
            }
            studentsStrBuilder.append("]")

            // The last day's flag is moved to the front of the self-study code
            var dstLearningSelfWeekDays = mutableListOf<String>()
            // The last character is moved to the front. For example, "0000001" becomes "1000000".
            // With no self-study row, or a blank code, the field is sent as an empty string.
            val learningSelfWeekDays =
                weekDays.value?.filterIsInstance<LearningSelfWeekDays>()?.firstOrNull()
            if (null != learningSelfWeekDays) {
                if (learningSelfWeekDays.weekCode.isNotBlank()) {
                    dstLearningSelfWeekDays.add(learningSelfWeekDays.weekCode.last().toString())
                    dstLearningSelfWeekDays.add(
                        learningSelfWeekDays.weekCode.substring(
                            0,
                            learningSelfWeekDays.weekCode.length - 1
                        )
                    )
                }
            }
            val learningSelfRuleCode = dstLearningSelfWeekDays.joinToString("")
            // is_teacher_default and rule_type are always sent as 1. The rule and student arrays
            // are inserted as raw JSON, while week and self_study_week are quoted strings.
            val dataStr = """
      {
         "grade_id": $gradeId,
         "is_teacher_default": 1,
         "rule_type": 1,
          "week": "$weekCode",
          "student_study_rule": $studentsStrBuilder,
          "rule" : ${rule},
          "self_study_week": "$learningSelfRuleCode"
        }

            """.trimIndent()

            // The request runs on the IO scheduler, and its callbacks are delivered on the main
            // thread so they can set LiveData.value directly.
            RetrofitHelper.client.create(StudyRule::class.java)
                .saveStudyRuleForStudents(data = dataStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SaveStudyRuleResponse> {
                    // Nothing happens here because onNext or onError has already set the final
                    // status.
                    override fun onComplete() {

                    }

                    // LOADING is published as soon as the request is subscribed, before any
                    // response arrives.
                    override fun onSubscribe(d: Disposable) {
                        saveStudyRuleStatus.value = (NetworkState.LOADING)
                    }

                    override fun onNext(t: SaveStudyRuleResponse) {
                        // Only success == 1 counts as saved. Any other value is reported with the
                        // same server-error message used for ServerException.
                        saveStudyRuleStatus.value = if (t.success == 1) (NetworkState.LOADED) else (NetworkState.error(base.fragment.Error("服务器异常")))
                    }

                    // Failures are split into three messages: server exceptions, IOException
                    // (shown as a network problem), and everything else as an unknown error.
                    override fun onError(e: Throwable) {
                        if (e is ServerException) {
                            saveStudyRuleStatus.value = (NetworkState.error(base.fragment.Error("服务器异常")))
                        } else if (e is IOException) {
                            saveStudyRuleStatus.value = (NetworkState.error(base.fragment.Error("请检查网络是否可用")))
                        } else {
                            saveStudyRuleStatus.value = (NetworkState.error(base.fragment.Error("未知错误")))
                        }
                    }

                })
        }
    }
}
