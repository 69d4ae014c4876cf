/*
 * Loads a class's course schedule for display and lets single courses be deleted, publishing
 * everything through LiveData. Construction stores the ClassModel and calls loadCourses, which
 * zips the time-slot request with the schedule request. It keeps non-live courses without a start
 * time, turns each into a CourseVO with a plan label and a resolved slot, and sorts them by doDay.
 * The load status drives both loadStatusLiveData and editable. deleteCourse removes a course
 * locally or after server confirmation, reports through _deleteCourseResult and toggles
 * _isLoading. All subscriptions go into one CompositeDisposable that onCleared disposes.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.api.classManagement.TimeTagApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.TimeTagResponse
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.discover.courseOnLine.CourseScheduleDetailActivity
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.chatui.view.calendarview.model.CalendarDate
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.ResultModel
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag
import com.zenritec.function.teacherCourseManage.classManage.vo.homeworkTimeTag
import com.zenritec.function.teacherCourseSchedule.api.CourseScheduleDetailApi
import com.zenritec.function.teacherCourseSchedule.api.DeleteCourseFromSchedule
import com.zenritec.function.teacherCourseSchedule.entity.Course
import com.zenritec.function.teacherCourseSchedule.entity.CourseScheduleDetailResponse
import com.zenritec.function.teacherCourseSchedule.viewmodel.CourseEmptyException
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import retrofit2.HttpException

class AliveCourseScheduleRootViewModel(
    classModel: ClassModel?
) : ViewModel() {
    private val classModel: ClassModel?
    private val disposables = CompositeDisposable()
    private val _loadCoursesStatus = MutableLiveData<LoadStatus>()
    fun loadStatusLiveData(): LiveData<LoadStatus> {
        return _loadCoursesStatus
    }

    private val _courses = MutableLiveData<List<CourseVO>>()
    fun courses(): LiveData<List<CourseVO>> {
        return _courses
    }

    /**
     * Set inside the zip combiner on an io thread, from the server slots plus homeworkTimeTag;
     * stays null until a load gets past the slot check.
     */
    var timeTags: List<TimeTag>? = null
    /**
     * True only while the latest status is Success; Loading, Empty and Fail all turn it false.
     */
    private val _editable = MediatorLiveData<Boolean>().apply {
        addSource(_loadCoursesStatus) {
            value = it is LoadStatus.Success
        }
    }
    val editable:LiveData<Boolean> = _editable
    fun loadCourses() {
        // Without a class there is nothing to query, so this fails at once and sends no request.
        if (classModel == null) {
            _loadCoursesStatus.value = LoadStatus.Fail("数据异常")
            return
        }

        val loadTimeTagsOb = RetrofitHelper.getClient().create(TimeTagApi::class.java).get()
        val loadDetailsOb =
            RetrofitHelper.getClient().create(CourseScheduleDetailApi::class.java)
                .grabCourses(classGradesId = classModel.id, pageSize = 10_000, page = 1)
        // zip waits for both responses and combines them once; an error from either request, or
        // any exception thrown in the combiner, ends in onError.
        Observable.zip(
            loadTimeTagsOb,
            loadDetailsOb,
            BiFunction<TimeTagResponse, ResultModel<CourseScheduleDetailResponse>, List<CourseVO>> { timeTagResult, scheduleDetails ->
                if (timeTagResult.data.isNullOrEmpty()) {
                    // Rejecting an empty slot list guarantees that index 0, used below as the
                    // fallback slot, is a server slot and not homeworkTimeTag.
                    throw Exception("数据异常")
                }
                val dstTimeTags = mutableListOf<TimeTag>()
                // Null entries are kept as slots with id 0, a placeholder name and an empty time
                // instead of being skipped.
                timeTagResult.data?.forEach {
                    dstTimeTags.add(
                        TimeTag(
                            it?.id ?: 0,
                            it?.name ?: "未知",
                            it?.time ?: ""
                        )
                    )
                }
                // Appended last, so a course whose doSlot equals its id resolves to it in the
                // search below.
                dstTimeTags.add(homeworkTimeTag)
                this.timeTags = dstTimeTags

                // Thrown as a plain Exception, which onError maps to its generic unknown-error
                // text, not to this message.
                if (scheduleDetails.code == null || scheduleDetails.code != 200) {
                    throw Exception("服务器异常")
                }

                // Keep only non-live courses that have no fixed start time
                val srcCourses: List<Course>? = scheduleDetails.data?.list?.filter {
                    (
                            it.bLive == null || it.bLive != 1
                            ) && (
                            it.startTime == null || it.startTime!!.isBlank()
                            )
                }
                // A missing list, or nothing left after filtering, becomes CourseEmptyException so
                // onError shows the Empty state rather than a failure.
                if (srcCourses == null || srcCourses.isEmpty()) {
                    throw CourseEmptyException()
                }

                val dstCourses = mutableListOf<CourseVO>()
                srcCourses.forEach { srcCourse ->
                    var executeDate = ""
                    if (!TextUtils.isEmpty(classModel.classOpenDate)) {
                        // The parsed value counts years from 1900 and months from zero, hence the
                        // +1900 and +1 when building the CalendarDate.
                        val date1 = DayUtil.getDateByStr(classModel.classOpenDate!!)
                        val date2 = CalendarDate(
                            date1!!.year + 1900,
                            date1!!.month + 1,
                            date1.date
                        )
                        // doDay is one-based: doDay 1 gives offset 0 (the open date itself), doDay
                        // 3 gives offset 2.
                        val doDate = DayUtil.getDateByDayOffset(
                            date2, srcCourse.doDay!! - 1
                        )
                        if (doDate != null) {
                            // The label joins year, month and day with dashes and appends the
                            // weekday text that dayForWeek returns for the same string.
                            executeDate = ("计划:" + doDate.year + "-" + doDate.month + "-"
                                    + doDate.day
                                    + CourseScheduleDetailActivity.dayForWeek(
                                doDate.year.toString() + "-" + doDate.month + "-"
                                        + doDate.day
                            ))
                        } else {
                            // Both this branch and the one for a blank open date use the same
                            // self-arranged label.
                            executeDate = "计划:学生自行安排"
                        }
                    } else {
                        executeDate = "计划:学生自行安排"
                    }
                    var tempDoSlot: TimeTag? = null

                    // Linear search for the slot whose id equals doSlot; a new TimeTag is built so
                    // the CourseVO does not hold the object stored in timeTags.
                    for (tempTimeTag in dstTimeTags) {
                        // A null doSlot skips every iteration, leaving tempDoSlot null for the
                        // fallback.
                        if (srcCourse.doSlot == null) {
                            continue
                        }
                        if (srcCourse.doSlot!! == tempTimeTag.id) {
                            tempDoSlot = TimeTag(
                                tempTimeTag.id,
                                tempTimeTag.name,
                                tempTimeTag.time
                            )
                            break
                        }
                    }
                    // Unmatched or null doSlot falls back to the first server slot.
                    if (tempDoSlot == null) {
                        tempDoSlot = TimeTag(
                            dstTimeTags[0].id,
                            dstTimeTags[0].name,
                            dstTimeTags[0].time
                        )
                    }
                    dstCourses.add(
                        CourseVO(
                            srcCourse.id,
                            srcCourse.cover,
                            srcCourse.classGradesId!!,
                            srcCourse.classRoomId!!,
                            executeDate,
                            srcCourse.doDay!!,
                            srcCourse.doTitle,
                            srcCourse.summary,
                            classModel.teacherId,
                            tempDoSlot,
                            srcCourse.work_time
                        )
                    )
                }
                // The combined list is then sorted by doDay ascending; sortedBy is stable, so
                // courses on the same day keep the server order.
                dstCourses
            }).map { courses: List<CourseVO> ->
            courses.sortedBy { it.doDay }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CourseVO>> {
                // Runs synchronously on the thread that calls loadCourses, before the io work
                // starts, so that thread must be the main thread for this value assignment.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _loadCoursesStatus.value = LoadStatus.Loading()
                }

                // Status is set before the list, so a status observer sees Success before the
                // courses change.
                override fun onNext(courseVOS: List<CourseVO>) {
                    _loadCoursesStatus.value = LoadStatus.Success()
                    _courses.value = courseVOS
                }

                override fun onError(e: Throwable) {
                    if (e is CourseEmptyException) {
                        _loadCoursesStatus.value = LoadStatus.Empty()
                        // Clears any previously shown list along with the Empty status.
                        _courses.value = null
                        return
                    }
                    // IOException covers network failures and HttpException non-success HTTP
                    // codes; every other error, including the exceptions thrown in the combiner,
                    // gets the generic text.
                    val errorMsg = when (e) {
                        is IOException -> {
                            "网络连接异常"
                        }
                        is HttpException -> {
                            "服务器异常"
                        }
                        else -> {
                            "未知错误"
                        }
                    }
                    _loadCoursesStatus.value = LoadStatus.Fail(errorMsg)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Replaces the list locally only; no request is sent.
     */
    fun setCourses(courses: List<CourseVO>) {
        _courses.value = courses
    }

    /**
     * Runs after the fields declared above it are initialised, which loadCourses needs;
     * _deleteCourseResult and _isLoading below are still unset here.
     */
    init {
        this.classModel = classModel
        loadCourses()
    }

    fun deleteCourse(course: CourseVO) {
        // Sizes 0 and 1 go to the else branch, so deletion never empties the locally held list.
        if ((_courses.value?.size ?: 0) > 1) {
            val deleteCourseId = course.id
            if (deleteCourseId == null) {
                // A course without an id is only removed locally; filter drops every entry equal
                // to it.
                _courses.setValue(_courses.value?.filter { it != course })
            } else {
                // Checked before any request so an invalid class id never reaches the server.
                if (classModel == null || classModel.id <= 0) {
                    _deleteCourseResult.value = Result<Any>(null, false, "数据异常")
                    return
                }
                RetrofitHelper.getClient().create(DeleteCourseFromSchedule::class.java)
                    .delete(classCourseId = course.id, classGradesId = classModel.id).map {
                        // Succeeds only when success is 1 and data.code is 200; otherwise the
                        // server's message travels in the exception and onError shows it through
                        // e.message.
                        return@map if (it.success != null && it.success == 1 && it.data?.code != null && it.data?.code == 200) {
                            Any()
                        } else {
                            throw Exception(it.data?.msg ?: "未知错误")
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onComplete() {}
                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                            _isLoading.setValue(true)
                        }

                        override fun onNext(t: Any) {
                            _isLoading.setValue(false)
                            _deleteCourseResult.setValue(Result<Any>(null, true))
                            // The local list changes only after the server confirms the deletion.
                            _courses.setValue(_courses.value?.filter { it != course })
                        }

                        override fun onError(e: Throwable) {
                            _isLoading.value = false
                            val errorMsg = when (e) {
                                is IOException -> {
                                    "网络连接异常"
                                }
                                is HttpException -> {
                                    "服务器异常"
                                }
                                else -> {
                                    // Unlike loadCourses, this keeps the exception message, which
                                    // carries the server text thrown in map.
                                    e.message ?: "未知错误"
                                }
                            }
                            _deleteCourseResult.value = Result<Any>(null, false, errorMsg)
                        }
                    })
            }
        } else {
            _deleteCourseResult.value = Result<Any>(null, false,"删除失败,课程表最少保留一节课")
        }
    }

    private val _deleteCourseResult: SingleLiveEvent<Result<Any>> =
        SingleLiveEvent<Result<Any>>()

    fun getDeleteCourseResult(): LiveData<Result<Any>> {
        return _deleteCourseResult
    }

    private val _isLoading = MutableLiveData<Boolean>()
    fun isLoading():LiveData<Boolean>{
        return _isLoading
    }

    /**
     * Disposing cancels requests still in flight, so their callbacks do not write to LiveData
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
