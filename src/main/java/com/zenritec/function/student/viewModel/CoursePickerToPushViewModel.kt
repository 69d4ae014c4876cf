/*
 * Loads a class grade's course schedule together with the list of time tags, merges them into
 * CourseVO items sorted by day, and publishes the load state and the list as LiveData.
 * grabCourses() guards against repeated loads and negative ids. execute() then zips the two
 * network requests on the io scheduler, builds the items inside the zip function and delivers the
 * result on the main thread. The status moves to LOADING on subscription, then either to LOADED
 * with the list or to an error whose kind depends on the exception type. The subscription is kept
 * so onCleared() can dispose it.
 */
package com.zenritec.function.student.viewModel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.classManagement.CourseScheduleDetailApi
import com.data.network.api.classManagement.TimeTagApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.CourseScheduleDetailResponse
import com.data.network.model.TimeTagResponse
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.discover.courseOnLine.CourseScheduleDetailActivity
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.chatui.view.calendarview.model.CalendarDate
import com.zenritec.function.student.vo.CourseVO
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class CoursePickerToPushViewModel(val grade: ClassModel) : ViewModel() {

    /**
     * Drives the guard in grabCourses() as well as the screen's loading and error display.
     */
    private val grabCourseStatusData = MutableLiveData<NetworkState>()

    fun grabCourseStatus(): LiveData<NetworkState> {
        return grabCourseStatusData
    }

    private val coursesData = MutableLiveData<List<CourseVO>>()

    fun courses(): LiveData<List<CourseVO>> {
        return coursesData
    }

    /**
     * Creates a new service from the shared Retrofit client on each call.
     */
    fun timeTags(): Observable<TimeTagResponse> {
        return RetrofitHelper.client.create(
            TimeTagApi::class.java
        ).get()
    }

    private fun courseScheduleDetail(classGradeId:Int): Observable<CourseScheduleDetailResponse> {
        return RetrofitHelper.client.create(
            CourseScheduleDetailApi::class.java
        ).grabCourses(classGradeId)
    }


    fun grabCourses() {
        // Fetches unless a request is running (LOADING) or has loaded (LOADED); after an error a
        // call, such as retry(), fetches again.
        if (grabCourseStatusData.value != NetworkState.LOADING && grabCourseStatusData.value != NetworkState.LOADED) {
            val id = grade.id
            // A negative id is reported as an error without any request being made; zero is still
            // fetched.
            if (id < 0) {
                grabCourseStatusData.value = NetworkState.error(Error("数据异常"))
                return
            }
            execute(id)
        }
    }

    private fun execute(classGradeId:Int) {
        // Both requests run concurrently on io threads. zip emits once both have answered, and a
        // failure in either request goes straight to onError.
        Observable.zip(
            timeTags().subscribeOn(Schedulers.io()),
            courseScheduleDetail(classGradeId).subscribeOn(Schedulers.io()),
            BiFunction<TimeTagResponse, CourseScheduleDetailResponse, CourseScheduleResult> { timeTagResponse, courseScheduleDetailResponse ->
                if (timeTagResponse.data.isNullOrEmpty()) {
                    throw Throwable("数据异常")
                }
                val timeTags = arrayListOf<TimeTag>()
                timeTagResponse.data?.forEach {
                    // Null entries are dropped, and missing fields default to 0 or an empty
                    // string.
                    if (it != null) {
                        timeTags.add(
                            TimeTag(
                                it.id ?: 0,
                                it.name ?: "",
                                it.time ?: ""
                            )
                        )
                    }
                }

                if (courseScheduleDetailResponse.success != 1) {
                    throw Throwable("服务器异常")
                }
                if (courseScheduleDetailResponse.data?.items.isNullOrEmpty()) {
                    // A NullPointerException is used so that onError maps an empty schedule to
                    // ERROR_EMPTY instead of showing a message.
                    throw NullPointerException("课程表为空")
                }
                val courses: ArrayList<CourseVO> = arrayListOf()
                courseScheduleDetailResponse.data?.items!!.forEach {
                    if (it != null) {
                        val time: String
                        if (!TextUtils.isEmpty(grade.classOpenDate)) {
                            val classOpenDate =
                                DayUtil.getDateByStr(grade.classOpenDate)!!
                            // The +1900 and +1 adjustments treat the parsed value's year as
                            // counted from 1900 and its month as counted from zero.
                            val date = CalendarDate(
                                1900 + classOpenDate.year,
                                classOpenDate.month + 1,
                                classOpenDate.date
                            )
                            // doDay is an offset from the class open date, and a missing doDay
                            // counts as 1.
                            val dateday = DayUtil.getDateByDayOffset(
                                date,
                                it.doDay ?: 1
                            )
                            // When no date can be computed, the item shows the self-arranged plan
                            // text, as it does when there is no open date.
                            if (dateday != null) {
                                time =
                                    "计划:${dateday.year}-${dateday.month}-${dateday.day} ${
                                        CourseScheduleDetailActivity.dayForWeek(
                                            "${dateday.year}-${dateday.month}-${dateday.day}"
                                        )
                                    }"
                            } else {
                                time = "计划:学生自行安排"
                            }
                        } else {
                            time = "计划:学生自行安排"
                        }
                        val courseModel = CourseVO(
                            it.id ?: 0,
                            it.cover,
                            it.classGradesId ?: 0,
                            it.classRoomId ?: 0,
                            it.doDay ?: 1,
                            it.doTitle,
                            it.teacherId ?: 0,
                            scheduleDay = time
                        )
                        // Linear scan: the item gets the first tag whose id equals doSlot, and a
                        // null doSlot leaves timeTag unset.
                        for (i in 0..(timeTags.size - 1)) {
                            if (it.doSlot != null && it.doSlot == timeTags[i].id) {
                                courseModel.timeTag = timeTags[i]
                                break
                            }
                        }
                        courses.add(courseModel)
                    }
                }
                // sortedBy is stable, so items with the same doDay keep the server's order.
                val sortedCourses: List<CourseVO> =
                    courses.sortedBy { it -> it.doDay }
                return@BiFunction CourseScheduleResult(
                    sortedCourses,
                    timeTags
                )
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<CourseScheduleResult> {
                override fun onComplete() {
                }

                // LOADING is set while subscribe() runs, so an immediate second grabCourses() call
                // sees it and does nothing.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    grabCourseStatusData.value = NetworkState.LOADING
                }

                override fun onNext(t: CourseScheduleResult) {
                    // Status becomes LOADED before the list is posted, so status observers run
                    // before course observers.
                    grabCourseStatusData.value = NetworkState.LOADED
                    coursesData.value = t.course
                }

                override fun onError(e: Throwable) {
                    // IOException maps to a network error, NullPointerException to an empty
                    // result, and any other exception to its own message.
                    if (e is IOException) {
                        grabCourseStatusData.value =
                            NetworkState.error(Error.ERROR_NETWORK)
                    } else if (e is NullPointerException) {
                        grabCourseStatusData.value =
                            NetworkState.error(Error.ERROR_EMPTY)
                    } else {
                        grabCourseStatusData.value =
                            NetworkState.error(Error(e.message))
                    }
                }
            });
    }

    fun retry() {
        grabCourses()
    }

    /**
     * Holds only the latest subscription, which is the one onCleared() disposes.
     */
    private var disposable: Disposable? = null

    override fun onCleared() {
        // Disposing cancels pending requests and stops LiveData updates after the ViewModel is
        // cleared.
        disposable?.dispose()
        super.onCleared()
    }

    /**
     * Carries the sorted courses from the zip function to onNext.
     */
    private class CourseScheduleResult(val course: List<CourseVO>, timeTags: List<TimeTag>)
}
