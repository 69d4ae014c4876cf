/*
 * Backs a screen that edits many course schedule entries at once. The constructor's course list
 * becomes a list of CourseVO held in LiveData, the user checks entries, and save() sends the whole
 * list to Retrofit as one JSON array. Three MediatorLiveData values are derived from the course
 * list: whether the next page is enabled, the select-all state, and whether the select-all control
 * is enabled. Every change to courses assigns a new list, so all three recompute each time. Day
 * and period are set separately and read by save() when it builds the request.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.teachercourse.SaveCourseSchduleResponse
import com.data.network.api.teachercourse.SaveCourseSchedule
import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.contract.CourseScheduleContract
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseManage.classManage.vo.CourseVO
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * srcCourse is read once in init; after that, all changes go through courses.
 */
class BatchModifyCourseViewModel(private val srcCourse: List<CourseScheduleContract.CourseScheduleModel>, classGradeId: Int) :
    ViewModel() {

    private val title = MutableLiveData<String>()
    /**
     * Carries LOADING, LOADED or an error from save(); validation failures are posted here too,
     * before any request is made.
     */
    private val saveCourseScheduleStatus = SingleLiveEvent<NetworkState>()

    /**
     * Every change replaces this list with newly built CourseVO objects instead of mutating
     * entries, which is what triggers the derived MediatorLiveData values below.
     */
    private val courses = MutableLiveData<List<CourseVO>>()
    private val scheduleDay = MutableLiveData<Int>()
    private val period = MutableLiveData<Period>()

    /**
     * Returns the mutable holder itself, so callers can set the title directly.
     */
    fun getTitle() = title

    fun saveCourseScheduleStatus(): LiveData<NetworkState> {
        return saveCourseScheduleStatus
    }

    private val nextPageEnable = MediatorLiveData<Boolean>()
    private val selectedAllStatus = MediatorLiveData<Boolean>()
    private val selectAllEnable = MediatorLiveData<Boolean>()

    fun courses(): LiveData<List<CourseVO>> {
        return courses
    }

    fun scheduleDay(): LiveData<Int> {
        return scheduleDay
    }

    fun period(): LiveData<Period> {
        return period
    }

    fun nextPageEnable(): LiveData<Boolean> {
        return nextPageEnable
    }

    init {
        // A null id becomes 0, which save() later treats as having no id; every entry starts
        // unchecked.
        courses.value = srcCourse.map {
            CourseVO(
                id = it.id ?: 0,
                classGradesId = it.classGradesId,
                summary = it.summary,
                cover = it.cover,
                teacherId = it.teacherId,
                createTime = it.createTime,
                classRoomId = it.classRoomId,
                doDay = it.doDay,
                isChecked = false,
                doTitle = it.doTitle,
                timeTag = when (it.doSlot) {
                    // Slot codes map one to one except for the fallback: doSlot 300 gives TimeTag
                    // 300, while null or any unlisted value such as 200 lands on 500.
                    100 -> TimeTag(100, "早读", "")
                    300 -> TimeTag(300, "课堂", "")
                    else -> TimeTag(500, "晚听", "")
                }
            )
        }
        // These defaults let save() pass its checks without the user touching day or period.
        scheduleDay.value = 1
        period.value = Period.MorningReading
        // Enabled as soon as at least one course is checked
        nextPageEnable.addSource(courses) {
            nextPageEnable.value = when {
                it.isNullOrEmpty() -> false
                else -> {
                    var enable = false
                    // Example: [unchecked, checked, unchecked] stops at index 1 and yields true.
                    for (i in it.indices) {
                        if (it[i].isChecked) {
                            enable = true
                            break
                        }
                    }
                    enable
                }
            }
        }

        // True only when the list is non-empty and every entry is checked; one unchecked entry
        // sets false and leaves the lambda early.
        selectedAllStatus.addSource(courses) {
            selectedAllStatus.value = when (it.isNullOrEmpty()) {
                true -> false
                else -> {
                    for (item in it) {
                        if (!item.isChecked) {
                            selectedAllStatus.value = false
                            return@addSource
                        }
                    }
                    true
                }
            }
        }

        selectAllEnable.addSource(courses) {
            // The select-all control depends only on there being entries, not on their checked
            // state.
            selectAllEnable.value = !it.isNullOrEmpty()
        }
    }


    fun selectedAllStatus(): LiveData<Boolean> {
        return selectedAllStatus
    }

    fun selectAllEnable(): LiveData<Boolean> {
        return selectAllEnable
    }

    private var saveDisposable: Disposable? = null

    /**
     * Flips isChecked on each entry that equals course under CourseVO's equals and copies the rest
     * unchanged; the new list makes all three derived values recompute. A null list stays null.
     */
    fun attemptSelectCourse(course: CourseVO) {
        courses.value = courses.value?.map {
            if (it == course) CourseVO(
                it.id,
                it.cover,
                it.classGradesId,
                it.classRoomId,
                it.createTime,
                it.doDay,
                !it.isChecked,
                it.doTitle,
                it.summary,
                it.teacherId,
                timeTag = it.timeTag
            ) else CourseVO(
                it.id,
                it.cover,
                it.classGradesId,
                it.classRoomId,
                it.createTime,
                it.doDay,
                it.isChecked,
                it.doTitle,
                it.summary,
                it.teacherId,
                timeTag = it.timeTag
            )
        }
    }


    /**
     * First decides whether every entry is already checked, then sets all entries to the opposite.
     * Example: three entries with two checked break at the unchecked one, selectAll stays false,
     * and all three become checked; with all three checked, all become unchecked.
     */
    fun switchSelectAllStatus() {
        var selectAll = false
        if (!courses.value.isNullOrEmpty()) {
            val size = courses.value!!.size
            for (i in 0 until size) {
                if (courses.value!![i].isChecked) {
                    // selectAll turns true only on reaching the last index with no unchecked entry
                    // before it.
                    if (i == size - 1) {
                        selectAll = true
                    }
                    continue
                } else {
                    selectAll = false
                    break
                }
            }
        }
        courses.value = courses.value?.map {
            CourseVO(
                it.id,
                it.cover,
                it.classGradesId,
                it.classRoomId,
                it.createTime,
                it.doDay,
                !selectAll,
                it.doTitle,
                it.summary,
                it.teacherId,
                timeTag = it.timeTag
            )
        }
    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes and line breaks are not
     * doubled again.
     */
    private fun escapeJson(value: String) =
        value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")

    fun save() {
        // Day must lie in 1..365; setScheduleDay stores any value, so the range is enforced only
        // here.
        if (scheduleDay.value == null || scheduleDay.value!! < 1 || scheduleDay.value!! > 365) {
            saveCourseScheduleStatus.value = NetworkState.error(Error("请输入有效的时间"))
            return
        }
        // A null period falls to else, giving null and an error status before any JSON is built.
        val doSlot = when (period.value) {
            Period.MorningReading -> 100
            Period.Class -> 300
            Period.EveningListening -> 500
            else -> null
        } ?: run {
            saveCourseScheduleStatus.value = NetworkState.error(Error("请输入有效的时间段"))
            return
        }
        // Checked courses take the chosen day and slot, the others keep their own
        val jsonStrBuilder = StringBuffer()
        // Both branches append one object per course, so the builder stays empty only when the
        // list is null or empty.
        courses.value?.forEach {
            if (it.isChecked) {
                // trimIndent drops the blank first and last lines, so each entry ends with the
                // comma after its closing brace; the id field is written only for non-zero ids.
                val result = """
                            {
                             "classGradesId":${it.classGradesId},
                              "classRoomId": ${it.classRoomId},
                              "cover":  "${escapeJson(it.cover ?: "")}",
                              "doDay": ${scheduleDay.value},
                              "doTitle": "${escapeJson(it.doTitle ?: "")}",
                              ${if (it.id != 0) "\"id\":${it.id}," else ""}
                                "teacherId": ${it.teacherId},
                                "doSlot": ${doSlot}
                            },
                        """.trimIndent()
                jsonStrBuilder.append(result)
            } else {
                // Unchecked entries keep their own day, and a missing timeTag sends slot 100.
                val result = """
                            {
                             "classGradesId":${it.classGradesId},
                              "classRoomId": ${it.classRoomId},
                              "cover":  "${escapeJson(it.cover ?: "")}",
                              "doDay": ${it.doDay},
                              "doTitle": "${escapeJson(it.doTitle ?: "")}",
                              ${if (it.id != 0) "\"id\":${it.id}," else ""}
                                "teacherId": ${it.teacherId},
                                "doSlot": ${it.timeTag?.id ?: 100}
                            },
                        """.trimIndent()

                jsonStrBuilder.append(result)
            }
        }
        if (jsonStrBuilder.isEmpty()) {
            saveCourseScheduleStatus.value = NetworkState.error(Error("请先勾选要修改的课程"))
            return
        }
        val currentJsonList = jsonStrBuilder.toString()
        // Drop the trailing comma and wrap the entries in a JSON array
        val builder = StringBuilder().append('[')
        val jsonArrayStr = builder.append(currentJsonList.substring(0, currentJsonList.length - 1)).append(']').toString()
        // The request runs on the io scheduler and results arrive on the main thread, where
        // LiveData values can be set directly.
        val service = RetrofitHelper.getClient().create(SaveCourseSchedule::class.java)
        service.save(jsonArrayStr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SaveCourseSchduleResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onCleared can cancel a request still in flight.
                    saveDisposable = d
                    saveCourseScheduleStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: SaveCourseSchduleResponse) {
                    // Only success equal to 1 counts as saved; any other value reports a generic
                    // failure.
                    if (t.success == 1) {
                        saveCourseScheduleStatus.value = NetworkState.LOADED
                    } else {
                        saveCourseScheduleStatus.value = NetworkState.error(Error("修改失败"))
                    }
                }

                override fun onError(e: Throwable) {
                    // IOException covers connection problems; other errors pass on their message,
                    // which may be null.
                    if (e is IOException) {
                        saveCourseScheduleStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else if (e is NullPointerException) {
                        saveCourseScheduleStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    } else {
                        saveCourseScheduleStatus.value = NetworkState.error(Error(e.message))
                    }
                }

            })
    }

    fun setScheduleDay(day: Int) {
        scheduleDay.value = day
    }

    fun setPerioid(peroid: Period) {
        // Assigning only on change avoids notifying observers with the same period again.
        if (period.value != peroid)
            period.value = peroid
    }

    override fun onCleared() {
        // Disposing stops the observer from posting to this ViewModel after it is cleared.
        saveDisposable?.dispose()
        super.onCleared()
    }
}
