/*
 * Holds an editable list of live courses for one class, applies per-course changes to time slot,
 * day and work time, then saves the whole list and reloads it from the server. Each edit swaps
 * matching entries for new CourseVO copies in _courses, so observers of courses() receive a new
 * list. saveCourseSchedule turns the current list into a JSON array through getCourseJson and
 * posts it. It then fetches the class's courses and rebuilds them with plan dates and slots,
 * sorted by doDay. The outcome is published through saveCourseScheduleResult, and the Rx
 * subscription lives in disposables until onCleared clears it.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.discover.courseOnLine.CourseScheduleDetailActivity
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.chatui.view.calendarview.model.CalendarDate
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag
import com.zenritec.function.teacherCourseSchedule.api.CourseScheduleDetailApi
import com.zenritec.function.teacherCourseSchedule.api.SaveALiveCourseScheduleApi
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * timeTags must be non-null and non-empty whenever the post-save reload returns courses, because
 * the rebuild step uses timeTags!! and timeTags[0]; classModel needs an id above 0 for saving to
 * start.
 */
class EditAliveCourseScheduleViewModel(val timeTags: List<TimeTag>?, private val classModel: ClassModel?, private val srcCourses: List<CourseVO>) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val _saveCourseScheduleResult = SingleLiveEvent<Result<List<CourseVO>>>()
    val saveCourseScheduleResult: LiveData<Result<List<CourseVO>>>
        get() = _saveCourseScheduleResult
    /**
     * Set true when the save chain subscribes and false when it emits a list or fails.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Starts from the caller's srcCourses, so the edits below apply to that list.
     */
    private val _courses = MutableLiveData<List<CourseVO>>().apply {
        value = srcCourses
    }

    fun courses(): LiveData<List<CourseVO>> {
        return _courses
    }

    /**
     * Created on first access, which happens inside the save chain after the save call succeeds.
     */
    private val courseScheduleApi: CourseScheduleDetailApi by lazy {
        RetrofitHelper.getClient().create(CourseScheduleDetailApi::class.java)
    }

    /**
     * Matches with ==, so every entry equal to course is replaced; the copy passes no expiredTime
     * argument, so CourseVO's default for that parameter applies. A null list stays null.
     */
    fun handleCourseDoSlot(course: CourseVO, timeTag: TimeTag) {
        _courses.value = _courses.value?.map {
            if (it == course) {
                CourseVO(it.id, it.cover, it.classGradesId, it.classRoomId, it.executeDate, it.doDay, it.doTitle, it.summary, it.teacherId, timeTag)
            } else {
                it
            }
        }
    }

    /**
     * Matches by id rather than equality, so every entry sharing courseId gets both the new
     * timeTag and the expired value.
     */
    fun setCourseExpiredTime(courseId: Int, timeTag: TimeTag, expired: Int) {
        _courses.value = _courses.value?.map {
            if (it.id == courseId) {
                CourseVO(it.id, it.cover, it.classGradesId, it.classRoomId, it.executeDate, it.doDay, it.doTitle, it.summary, it.teacherId, timeTag, expired)
            } else {
                it
            }
        }
    }

    /**
     * Keeps the current timeTag and expiredTime and replaces only doDay.
     */
    fun setCourseDoDay(course: CourseVO, day: Int) {
        _courses.value = _courses.value?.map {
            if (it == course) {
                CourseVO(it.id, it.cover, it.classGradesId, it.classRoomId, it.executeDate, day, it.doTitle, it.summary, it.teacherId, it.timeTag, it.expiredTime)
            } else {
                it
            }
        }
    }

    fun saveCourseSchedule() {
        val classId = classModel?.id
        // A missing or non-positive class id skips the network and reports failure through the
        // final else branch.
        if (classId != null && classId > 0) {
            (_courses.value ?: emptyList()).let {
                // An empty list sends nothing and reports success with null data.
                if (it.isNotEmpty()) {
                    // Commas go after every element except the last, so three courses produce
                    // "[a,b,c]".
                    val builder = StringBuffer()
                    builder.append("[")
                    it.forEachIndexed { index, liveCourseVO ->
                        if (index != it.size - 1) {
                            builder.append("${getCourseJson(classId, liveCourseVO)},")
                        } else {
                            builder.append(getCourseJson(classId, liveCourseVO))
                        }
                    }
                    builder.append("]")
                    val api = RetrofitHelper.getClient().create(SaveALiveCourseScheduleApi::class.java)
                    // Only a response code of exactly 200 continues; otherwise the server's msg,
                    // or a fallback text, becomes the exception message shown by onError.
                    api.save(classCoursesJson = builder.toString()).map {
                        if (it.code == null || it.code != 200) {
                            throw Exception(it.msg ?: "未知错误")
                        }
                        Any()
                    }.flatMap {
                        // A single page of size 10000 fetches the class's courses in one request.
                        courseScheduleApi.grabCourses(classGradesId = classId, pageSize = 10000, page = 1)
                    }.map {
                        if (it.code == null || it.code != 200) {
                            throw Exception("服务器异常")
                        }
                        val courses = mutableListOf<CourseVO>();
                        val data = it.data
                        if (data != null) {
                            // Only courses with lessonType 1 are rebuilt; all others are dropped.
                            data.list?.filter {
                                it.lessonType == 1
                            }?.forEach { course ->
                                var executeDate = "计划:学生自行安排"
                                var courseDoSlot: TimeTag? = null
                                if (!TextUtils.isEmpty(classModel!!.classOpenDate)) {
                                    val openDate = DayUtil.getDateByStr(classModel.classOpenDate!!)
                                    // The open date's year is stored offset by 1900 and its month
                                    // counted from 0, so raw fields 124 and 2 become 2024 and 3.
                                    val startDate = CalendarDate(openDate!!.year + 1900, openDate.month + 1, openDate.date)
                                    // doDay counts from 1: doDay 1 gives offset 0, the open date
                                    // itself. A null doDay throws, and the chain ends in onError.
                                    val dateByDayOffset = DayUtil.getDateByDayOffset(startDate, course.doDay!! - 1)
                                    dateByDayOffset?.run {
                                        // The year, month and day values are inserted as they are,
                                        // with no padding, followed by the weekday text from
                                        // dayForWeek.
                                        executeDate = "计划:${dateByDayOffset.year}-${dateByDayOffset.month}-${dateByDayOffset.day}${CourseScheduleDetailActivity.dayForWeek("${dateByDayOffset.year}-${dateByDayOffset.month}-${dateByDayOffset.day}")}"
                                    }
                                }

                                // Linear search by id; a copy of the first tag whose id equals
                                // doSlot is used.
                                for (i in 0 until timeTags!!.size) {
                                    val tempTimeTag = timeTags[i]
                                    if (course.doSlot != null && course.doSlot == tempTimeTag.id) {
                                        courseDoSlot = TimeTag(tempTimeTag.id, tempTimeTag.name, tempTimeTag.time)
                                        break
                                    }
                                }
                                // No matching slot: fall back to the first time slot
                                if (courseDoSlot == null) {
                                    val startDate = timeTags!![0]
                                    courseDoSlot = TimeTag(startDate.id, startDate.name, startDate.time)
                                }
                                // Null classGradesId or classRoomId throws and fails the whole
                                // reload; the server's work_time becomes the course's expiredTime.
                                courses.add(CourseVO(course.id, course.cover, course.classGradesId!!, course.classRoomId!!, executeDate,
                                        course.doDay!!, course.doTitle, course.summary, classModel!!.teacherId, courseDoSlot, course.work_time))
                            }
                        }
                        // sortBy keeps equal doDay entries in their server order and sorts the
                        // rest by ascending doDay.
                        if (courses.size > 1) {
                            courses.sortBy {
                                it.doDay
                            }
                        }
                        courses
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<CourseVO>> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Kept so onCleared can dispose the request if the ViewModel goes away
                            // first.
                            disposables.add(d)
                            _isLoading.value = true
                        }

                        override fun onNext(t: List<CourseVO>) {
                            _isLoading.value = false
                            // The reloaded list is published only through this result; _courses
                            // keeps the edited list.
                            _saveCourseScheduleResult.value = Result(t, true)
                        }

                        override fun onError(e: Throwable) {
                            _isLoading.value = false
                            var errorMsg: String
                            // IOException maps to a network message and HttpException to a server
                            // message. Anything else, including exceptions thrown in the map steps
                            // above, shows its own message or a fallback.
                            when (e) {
                                is IOException -> {
                                    errorMsg = "网络连接异常"
                                }
                                is HttpException -> {
                                    errorMsg = "服务器异常"
                                }
                                else -> {
                                    errorMsg = e.message ?: "未知错误"
                                }

                            }
                            _saveCourseScheduleResult.value = Result(null, false, msg = errorMsg)
                        }

                    })
                } else {
                    _saveCourseScheduleResult.value = Result(null, true)
                }
            }
        } else {
            _saveCourseScheduleResult.value = Result(null, false, msg = "数据异常")
        }
    }

    // Builds the JSON object sent for one course when saving the schedule
    private fun getCourseJson(classId: Int, courseVO: CourseVO): String {
        // doSlot defaults to 100 without a timeTag, and classRoomId falls back to the course id.
        // workTime appears only when expiredTime is set, and id only when classRoomId is set.
        // createTime is the clock at build time, and a null doTitle is sent as the text null.
        return """
            
            {
                             "doSlot" :${courseVO.timeTag?.id
                ?: 100},
                             "doDay" : ${courseVO.doDay},
                              "classGradesId": $classId,
                             "doTitle" : "${escapeJson(courseVO.doTitle.toString())}",
                              "classRoomId": ${courseVO.classRoomId
                ?: courseVO.id},
                              "cover" : "${escapeJson(courseVO.cover ?: "")}",
                              "liveDodate" : "",
                              "createTime" : ${System.currentTimeMillis()},
                              "takePicture" : 0,
                              "bLive": 0,
                              "takeTime": 0,
                              "liveMode": 0,
                              "classRoomType": 1,
                              "lessonType": 1,
                              "liveStatus": 0,
                              "startTime": "",
                              "endTime": "",
                              ${if (courseVO.expiredTime == null) "" else "\"workTime\":${courseVO.expiredTime},"}
                               ${if (courseVO.classRoomId != null) "\"id\":${courseVO.id}" else ""}
                        }

            
            
            
        """.trimIndent()
    }

    // Escapes a value for use inside a JSON string literal (without the surrounding quotes)
    private fun escapeJson(value: String): String {
        // quote wraps the escaped value in double quotes, and substring removes them: a"b becomes
        // "a\"b" and then a\"b.
        val quoted = JSONObject.quote(value)
        return quoted.substring(1, quoted.length - 1)
    }

    override fun onCleared() {
        // Disposing here stops pending requests from setting LiveData after the ViewModel is
        // cleared.
        disposables.clear()
        super.onCleared()
    }
}
