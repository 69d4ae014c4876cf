/*
 * Holds one student's editable weekly course schedule for a grade, exposes it as LiveData and
 * sends it to the study-rule service. The constructor copies the grade's weekdays into weekDays,
 * in rotated order. The toggle and modify methods rebuild that list and swap in a new
 * CourseInWeekday for the matching day. save() turns the current list into a JSON rule string and
 * a seven-digit week code, then calls saveStudyRule. It reports LOADING, then a loaded schedule or
 * an error message, through saveStudyRuleStatus on the main thread.
 */
package com.zenritec.function.studentCourseSchedule.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.api.studyRule.StudyRule
import com.data.network.client.RetrofitHelper
import com.data.network.model.studyRule.SaveStudyRuleResponse
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.student.vo.Time
import com.zenritec.function.student.vo.WeekDay
import com.zenritec.function.studentCourseSchedule.vo.GradeCourseScheduleVO

import base.fragment.NetworkState

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * studentId is read only by save(); gradeCourseSchedule supplies the starting weekdays and the
 * ruleId and gradeId sent with each save.
 */
class PersonalGradeScheduleManageViewModel(
    private val studentId: Int,
    val gradeCourseSchedule: GradeCourseScheduleVO
) : ViewModel() {

    // Rotate the list by one: every entry takes the next one, the last takes the first
    private val weekDays =
        MutableLiveData<List<CourseInWeekday>>().apply {
            // Example: weekdays [A, B, C] become [B, C, A]. An empty list stays empty, because the
            // lambda never runs and index 0 is never read.
            value = gradeCourseSchedule.weekdays.mapIndexed { i, _ ->
                if (i == gradeCourseSchedule.weekdays.size - 1) {
                    gradeCourseSchedule.weekdays[0]
                } else {
                    gradeCourseSchedule.weekdays[i + 1]
                }
            }
        }

    /**
     * Written only by the observer in save(), so it stays empty until the first save is attempted.
     */
    private val saveStudyRuleStatus = MutableLiveData<SaveStudyRuleStatus>()

    fun weekDays(): LiveData<List<CourseInWeekday>> = this.weekDays

    fun saveStudyRuleStatus(): LiveData<SaveStudyRuleStatus> = saveStudyRuleStatus

    /**
     * Days are matched by weekDay.num rather than by identity, so an equal copy held by the UI
     * still finds its entry. If the list is null, nothing changes; if several entries share the
     * num, each of them toggles.
     */
    fun attemptToCheckWeekday(weekday: CourseInWeekday) {
        weekDays.value = weekDays.value?.map {
            if (weekday.weekDay.num == it.weekDay.num) {
                CourseInWeekday(
                    weekDay = WeekDay(
                        isChecked = !it.weekDay.isChecked,
                        name = it.weekDay.name,
                        num = it.weekDay.num
                    ), mtime = it.mtime,
                    ctime = it.ctime,
                    etime = it.etime,
                    liveTime = it.liveTime
                )
            } else {
                // Unmatched days are kept as the same objects, and only the edited day becomes a
                // new instance.
                it
            }
        }
    }

    /**
     * Replaces only the timeStr of mtime and keeps its id and name; a day with no mtime gets a new
     * Time with id 100 and a fixed label.
     */
    fun modifyMPeriod(weekday: CourseInWeekday, timeStr: String) {
        weekDays.value = weekDays.value?.map {
            if (weekday.weekDay.num == it.weekDay.num) {
                CourseInWeekday(
                    weekDay = WeekDay(
                        isChecked = it.weekDay.isChecked,
                        name = it.weekDay.name,
                        num = it.weekDay.num
                    ), mtime = it.mtime?.let { mTime ->
                        Time(
                            timeStr,
                            mTime.id,
                            mTime.name
                        )
                    } ?: Time(timeStr, id = 100, name = "早读"),
                    ctime = it.ctime,
                    etime = it.etime,
                    liveTime = it.liveTime
                )
            } else {
                it
            }
        }
    }

    /**
     * Same pattern as modifyMPeriod, applied to ctime, with fallback id 300.
     */
    fun modifyCPeriod(weekday: CourseInWeekday, timeStr: String) {
        weekDays.value = weekDays.value?.map {
            if (weekday.weekDay.num == it.weekDay.num) {
                CourseInWeekday(
                    weekDay = WeekDay(
                        isChecked = it.weekDay.isChecked,
                        name = it.weekDay.name,
                        num = it.weekDay.num
                    ), mtime = it.mtime,
                    ctime = it.ctime?.let { cTime ->
                        Time(
                            timeStr,
                            cTime.id,
                            cTime.name
                        )
                    } ?: Time(timeStr, id = 300, name = "课堂"),
                    etime = it.etime,
                    liveTime = it.liveTime
                )
            } else {
                it
            }
        }
    }

    /**
     * Same pattern as modifyMPeriod, applied to etime, with fallback id 500.
     */
    fun modifyEPeriod(weekday: CourseInWeekday, timeStr: String) {
        weekDays.value = weekDays.value?.map {
            if (weekday.weekDay.num == it.weekDay.num) {
                CourseInWeekday(
                    weekDay = WeekDay(
                        isChecked = it.weekDay.isChecked,
                        name = it.weekDay.name,
                        num = it.weekDay.num
                    ), mtime = it.mtime,
                    ctime = it.ctime,
                    etime = it.etime?.let { eTime ->
                        Time(
                            timeStr,
                            eTime.id,
                            eTime.name
                        )
                    } ?: Time(timeStr, id = 500, name = "晚听"),
                    liveTime = it.liveTime
                )
            } else {
                it
            }
        }
    }

    /**
     * If weekDays has no value, no request is sent and no status is posted.
     */
    fun save() {
        weekDays.value?.let {
            var stringBuffer = StringBuffer()
            stringBuffer.append("[")
            for (i in 0 until it.size) {
                stringBuffer.append("{")
                stringBuffer.append("\"data\":[")
                // Each day object lists four slots in the fixed order mtime, ctime, etime,
                // liveTime; a null slot is written with its fallback id and time. The first three
                // entries end in a comma and the fourth does not.
                stringBuffer.append("{\"id\":${it[i].mtime?.id ?: 100},  \"time\":\"${it[i].mtime?.timeStr
                    ?: "07:00:00"}\" },")
                stringBuffer.append("{\"id\":${it[i].ctime?.id ?: 300},  \"time\":\"${it[i].ctime?.timeStr
                    ?: "10:00:00"}\" },")
                stringBuffer.append("{\"id\":${it[i].etime?.id ?: 500},  \"time\":\"${it[i].etime?.timeStr
                    ?: "20:00:00"}\" },")
                stringBuffer.append("{\"id\":${it[i].liveTime?.id ?: 700},  \"time\":\"${it[i].liveTime?.timeStr
                    ?: "25:00:00"}\" }")
                stringBuffer.append("],")
                // sort carries weekDay.num, so the server sees each day's number, not its position
                // in the rotated list.
                stringBuffer.append("\"sort\":${it[i].weekDay.num}")
                // The comma is left off after the last day. Example: two days give [{...},{...}],
                // and an empty list gives [].
                stringBuffer.append("}${if (i == it.size - 1) "" else ","}")
            }
            stringBuffer.append("]")
            val rule = stringBuffer.toString()

            // One digit per weekday 0..6: "1" if that day is checked, otherwise "0"
            val weekCode = with(StringBuffer()) {
                for (i in 0..6) {
                    // Example: with only the days numbered 1 and 3 checked, the code is "0101000".
                    // A number with no matching day gives "0", nums outside 0..6 are ignored, and
                    // for a duplicated num only the first entry counts.
                    append(if (it.firstOrNull { day -> day.weekDay.num == i }?.weekDay?.isChecked == true) "1" else "0")
                }
                toString()
            }
            // The network work runs on the io scheduler, while the results are observed on the
            // main thread, where the LiveData value setters below are called.
            RetrofitHelper.client.create(StudyRule::class.java)
                .saveStudyRule(
                    ruleId = gradeCourseSchedule.grade.ruleId,
                    classGradesId = gradeCourseSchedule.grade.gradeId,
                    studentId = studentId,
                    rule = rule,
                    week = weekCode,
                    selfStudy = ""
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SaveStudyRuleResponse> {
                    // Left empty because onNext has already posted the final state.
                    override fun onComplete() {
                    }

                    // LOADING is posted as soon as the subscription starts, before any response
                    // arrives.
                    override fun onSubscribe(d: Disposable) {
                        saveStudyRuleStatus.value = SaveStudyRuleStatus(NetworkState.LOADING, null)
                    }

                    override fun onNext(t: SaveStudyRuleResponse) {
                        // Returns the list captured at save time, sorted by weekDay.num, which
                        // undoes the display rotation; edits made after save() are not included.
                        // Any success value other than 1 is a server failure, with null data.
                        saveStudyRuleStatus.value = if (t.success == 1) SaveStudyRuleStatus(
                            NetworkState.LOADED,
                            GradeCourseScheduleVO(
                                gradeCourseSchedule.grade,
                                it.sortedBy { it.weekDay.num })
                        ) else SaveStudyRuleStatus(NetworkState.error(base.fragment.Error("服务器异常")), null)
                    }

                    // Maps the failure type to a message: ServerException to a server-error text,
                    // IOException to a check-the-network text, and anything else to a generic
                    // text. In each case the data is null.
                    override fun onError(e: Throwable) {
                        if (e is base.kotlin.ServerException) {
                            saveStudyRuleStatus.value =
                                SaveStudyRuleStatus(NetworkState.error(base.fragment.Error("服务器异常")), null)
                        } else if (e is IOException) {
                            saveStudyRuleStatus.value =
                                SaveStudyRuleStatus(NetworkState.error(base.fragment.Error("请检查网络是否可用")), null)
                        } else {
                            saveStudyRuleStatus.value =
                                SaveStudyRuleStatus(NetworkState.error(base.fragment.Error("未知错误")), null)
                        }
                    }
                })
        }
    }
}
