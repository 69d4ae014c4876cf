/*
 * Holds the state of a batch edit of course schedules. It copies the source courses into a
 * checkable list, tracks a chosen day and period, and derives button states from that list. It
 * then posts the whole schedule as a JSON array. Every selection change replaces the list in
 * _courses, which makes the three MediatorLiveData recompute. save() writes its outcome to the
 * status event, and onCleared disposes the request it starts.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.teachercourse.SaveCourseSchduleResponse
import com.data.network.api.teachercourse.SaveCourseSchedule
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseManage.classManage.vo.CourseVO as ManageCourseVO
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class BatchModifyCourseViewModel(
    private val srcCourse: List<CourseVO>,
    classGradeId: Int
) : ViewModel() {

    /**
     * Carries LOADING, LOADED or an error from save(), including validation errors raised before
     * any request is made.
     */
    private val _saveCourseSchedulStatus = SingleLiveEvent<NetworkState?>()
    fun saveCourseScheduleStatus(): LiveData<NetworkState?> = _saveCourseSchedulStatus

    private val _courses = MutableLiveData<List<ManageCourseVO>>()
    fun courses(): LiveData<List<ManageCourseVO>> = _courses

    private val _title = MutableLiveData<String>()
    val title: MutableLiveData<String> get() = _title

    private val _plannedScheduleDay = MutableLiveData<Int>()
    fun scheduleDay(): LiveData<Int> = _plannedScheduleDay

    private val _period = MutableLiveData<Period>()
    fun period(): LiveData<Period> = _period

    private val nextPageEnable = MediatorLiveData<Boolean>()
    fun nextPageEnable(): LiveData<Boolean> = nextPageEnable

    private val selectedAllStatus = MediatorLiveData<Boolean>()
    fun selectedAllStatus(): LiveData<Boolean> = selectedAllStatus

    private val selectAllEnable = MediatorLiveData<Boolean>()
    fun selectAllEnable(): LiveData<Boolean> = selectAllEnable

    private var saveDisposable: Disposable? = null

    init {
        // Null id and classRoomId become 0, createTime is dropped and every copy starts unchecked;
        // an id of 0 later leaves the "id" key out of the request.
        _courses.value = srcCourse.map {
            ManageCourseVO(
                it.id ?: 0,
                it.cover,
                it.classGradesId,
                it.classRoomId ?: 0,
                null,
                it.doDay,
                isChecked = false,
                it.doTitle,
                it.summary,
                it.teacherId,
                timeTag = it.timeTag
            )
        }
        // Day 1 is the lowest value save() accepts, and MorningReading maps to slot 100.
        _plannedScheduleDay.value = 1
        _period.value = Period.MorningReading

        // True as soon as any course is checked; false for a null or empty list.
        nextPageEnable.addSource(_courses) {
            var nextPageEnable = false
            if (!it.isNullOrEmpty()) {
                for (i in it.indices) {
                    if (it[i].isChecked) {
                        nextPageEnable = true
                        break
                    }
                }
            }
            this.nextPageEnable.value = nextPageEnable
        }
        // True only for a non-empty list where every course is checked, so three courses with one
        // unchecked give false.
        selectedAllStatus.addSource(_courses) { visibleCourses ->
            if (visibleCourses.isNullOrEmpty()) {
                selectedAllStatus.value = false
            } else {
                var isChecked = true
                for (i in visibleCourses.indices) {
                    if (!visibleCourses[i].isChecked) {
                        isChecked = false
                        break
                    }
                }
                selectedAllStatus.value = isChecked
            }
        }
        // Select-all is offered whenever there is at least one course.
        selectAllEnable.addSource(_courses) { courses ->
            selectAllEnable.value = !courses.isNullOrEmpty()
        }
    }

    /**
     * Rebuilds the list with fresh copies so _courses emits and the mediators update; only an
     * entry equal to course has its isChecked inverted, and a course not in the list changes
     * nothing.
     */
    fun attemptSelectCourse(course: ManageCourseVO) {
        _courses.value = _courses.value?.map {
            if (it == course) {
                ManageCourseVO(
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
                )
            } else {
                ManageCourseVO(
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
    }

    /**
     * Toggles between all checked and none checked: isSelectAll is true only if the loop reaches
     * the last index without an unchecked course. For example, [checked, unchecked] breaks at
     * index 1, so every course becomes checked, while [checked, checked] unchecks them all.
     */
    fun switchSelectAllStatus() {
        val coursesValue = _courses.value
        var isSelectAll = false
        if (!coursesValue.isNullOrEmpty()) {
            for (i in coursesValue.indices) {
                if (!coursesValue[i].isChecked) break
                if (i == coursesValue.lastIndex) {
                    isSelectAll = true
                }
            }
        }
        _courses.value = _courses.value?.map {
            ManageCourseVO(
                it.id,
                it.cover,
                it.classGradesId,
                it.classRoomId,
                it.createTime,
                it.doDay,
                !isSelectAll,
                it.doTitle,
                it.summary,
                it.teacherId,
                timeTag = it.timeTag
            )
        }
    }

    // Escapes a value so it can be embedded inside a JSON string literal
    private fun escapeJson(value: String): String =
        value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")

    /**
     * Checked courses take the chosen day and slot; unchecked ones keep their own doDay and slot.
     */
    fun save() {
        val day = _plannedScheduleDay.value
        // A null day or one outside 1..365 ends here with an error and no request.
        if (day == null || day !in 1..365) {
            _saveCourseSchedulStatus.value = NetworkState.error(Error("请输入有效的时间"))
            return
        }
        // Maps the period to the doSlot code; any other value, including null, gives null and the
        // error below.
        val slot = when (_period.value) {
            Period.MorningReading -> 100
            Period.Class -> 300
            Period.EveningListening -> 500
            else -> null
        }
        if (slot == null) {
            _saveCourseSchedulStatus.value = NetworkState.error(Error("请输入有效的时间段"))
            return
        }
        // After trimIndent each entry ends with "}," and no newline, so two entries build
        // "{...},{...},".
        val jsonStrBuilder = StringBuffer()
        _courses.value?.forEach {
            if (it.isChecked) {
                jsonStrBuilder.append("""
                            {
                             "classGradesId":${it.classGradesId},
                              "classRoomId": ${it.classRoomId},
                              "cover":  "${escapeJson(it.cover ?: "")}",
                              "doDay": ${day},
                              "doTitle": "${escapeJson(it.doTitle ?: "")}",
                              ${if (it.id != 0) "\"id\":${it.id}," else ""}
                                "teacherId": ${it.teacherId},
                                "doSlot": $slot
                            },
                        """.trimIndent())

            } else {
                // An unchecked course is sent as it is, taking its slot from timeTag's id, or 100
                // when that is null.
                jsonStrBuilder.append("""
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
                        """.trimIndent())
            }
        }


        // Unchecked courses are written too, so the builder is empty only when the list is null or
        // empty.
        if (jsonStrBuilder.isEmpty()) {
            _saveCourseSchedulStatus.value = NetworkState.error(Error("请先勾选要修改的课程"))
            return
        }
        val saveCourseSchedule = RetrofitHelper.getClient()
            .create(SaveCourseSchedule::class.java)
        // drop the trailing comma and wrap the entries in a JSON array
        val requestJson = '[' + jsonStrBuilder.toString().run {
            // Removes the final comma, so "{a},{b}," becomes "[{a},{b}]" once wrapped.
            substring(0, length - 1)
        } + ']'

        // The request runs on the IO scheduler, and its callbacks run on the main thread, where
        // LiveData values are set directly.
        saveCourseSchedule.save(requestJson)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SaveCourseSchduleResponse> {
                override fun onComplete() {
                }

                // Keeping the disposable lets onCleared cancel a request that is still running.
                override fun onSubscribe(d: Disposable) {
                    saveDisposable = d
                    _saveCourseSchedulStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: SaveCourseSchduleResponse) {
                    // Only success == 1 counts as saved; any other value reports a failure.
                    if (t.success == 1) {
                        _saveCourseSchedulStatus.value = NetworkState.LOADED
                    } else {
                        _saveCourseSchedulStatus.value = NetworkState.error(Error("修改失败"))
                    }
                }

                override fun onError(e: Throwable) {
                    // IOException maps to a network error and NullPointerException to an
                    // empty-result error; anything else carries the exception's message.
                    when (e) {
                        is IOException -> _saveCourseSchedulStatus.value =
                            NetworkState.error(Error.ERROR_NETWORK)
                        is NullPointerException -> _saveCourseSchedulStatus.value =
                            NetworkState.error(Error.ERROR_EMPTY)
                        else -> _saveCourseSchedulStatus.value = NetworkState.error(Error(e.message))
                    }
                }

            })

    }

    /**
     * No range check here; save() rejects an out-of-range day.
     */
    fun setScheduleDay(day: Int) {
        _plannedScheduleDay.value = day
    }

    fun setPerioid(peroid: Period) {
        // Assigning only on change keeps observers from being notified again with the same period.
        if (_period.value != peroid) _period.value = peroid
    }

    override fun onCleared() {
        saveDisposable?.dispose()
        super.onCleared()
    }
}
