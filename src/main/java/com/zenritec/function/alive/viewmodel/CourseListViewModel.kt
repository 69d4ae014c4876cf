/*
 * Fetches one grade's course detail for a student, turns it into MainCourse rows carrying their
 * same-day SubCourse entries, and publishes the list through LiveData for the UI.
 * getCourseListTask builds the RxJava pipeline. getCourseList, which init runs once, and refresh
 * both subscribe to it but report through different channels: loadStatus, versus isRefreshing and
 * refreshResult. location moves the student's learning progress to a chosen course, sends a
 * command message to the bound device, then re-marks the cached list. selectedPosition is derived
 * again from each list set into courseListLiveData.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.utils.TimeUtil
import com.zenritec.function.alive.api.GradeApi
import com.zenritec.function.alive.api.ModifyLearningProgressApi
import com.zenritec.function.alive.entity.GradeDetailResponse
import com.zenritec.function.alive.entity.ModifyClassResponse
import com.zenritec.function.alive.model.MainCourse
import com.zenritec.function.alive.model.SubCourse
import com.zenritec.function.alive.viewcontroller.ParamGrade
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap

import retrofit2.HttpException

/**
 * gradeId and studentId are fixed for the model's lifetime; every request uses them, and a
 * negative value in either makes getCourseList, refresh and location-driven reloads stop at their
 * guard instead of calling the server.
 */
class CourseListViewModel(private val gradeId: Int, private val studentId: Int) :
    ViewModel() {


    /**
     * Used both for the request date in getCourseListTask and for the end time sent by location,
     * so both carry the device's current local time in this pattern.
     */
    private val completedDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private val _courseListLiveData = MutableLiveData<List<MainCourse>>()
    val courseListLiveData: LiveData<List<MainCourse>>
        get() = _courseListLiveData

    private val _isRefreshing = MutableLiveData<Boolean>()
    val isRefreshing: LiveData<Boolean>
        get() = _isRefreshing

    private val _refreshResult = MutableLiveData<Result<Boolean>>()
    val refreshResult: MutableLiveData<Result<Boolean>>
        get() = _refreshResult

    /**
     * Recomputed whenever the course list changes: the index of the first marked row, -1 when no
     * row is marked, and null when the list itself is null.
     */
    private val _selectedPosition: MediatorLiveData<Int> = MediatorLiveData<Int>().apply {
        this.addSource(_courseListLiveData, object : androidx.lifecycle.Observer<List<MainCourse>> {
            override fun onChanged(t: List<MainCourse>?) {
                value = t?.indexOfFirst { it.marked }
            }
        })
    }
    val selectedPosition: LiveData<Int>
        get() = _selectedPosition

    /**
     * Only getCourseList writes this; refresh reports through _isRefreshing and _refreshResult, so
     * a pull-to-refresh never switches the page back to a loading or empty state.
     */
    private val loadStatus = MutableLiveData<LoadStatus>()

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    fun loadStatus(): LiveData<LoadStatus> = loadStatus

    private val _locationCourseProgressResult = SingleLiveEvent<Result<Boolean>>()
    val locationCourseProgressResult: LiveData<Result<Boolean>>
        get() = _locationCourseProgressResult


    /**
     * Filled as a side effect inside the map step of getCourseListTask, so it is written on the io
     * scheduler and stays null until a response with non-null data arrives.
     */
    var grade: ParamGrade? = null

    /**
     * Returns a cold Observable: nothing is requested until a caller subscribes, and each
     * subscription issues a new gradeDetail call and rebuilds the list from scratch.
     */
    fun getCourseListTask(studentId: Int, gradeId: Int): Observable<List<MainCourse>> {
        val api = RetrofitHelper.getClient().create(GradeApi::class.java)
        return api.gradeDetail(
            stdId = studentId, classGradesId = gradeId, forward = 0, backward = 0,
            date = completedDateFormat.format(Date(System.currentTimeMillis()))
        ).map { gradeDetailResponse: GradeDetailResponse ->
            if (gradeDetailResponse.code == null || gradeDetailResponse.code != 200) {
                // A null or non-200 code becomes an error, so subscribers receive it in onError,
                // where it falls into the else branch and shows this message.
                throw Exception(gradeDetailResponse.msg ?: "未知错误")
            }
            val gradeEntity = gradeDetailResponse.data
            var list: List<MainCourse>? = null
            if (gradeEntity != null) {
                // The date that course day 1 is counted from: the open date if it is not blank,
                // else the join date, else the fixed fallback date.
                val activeDate =
                    if (gradeEntity.classOpenDate != null && !gradeEntity.classOpenDate.isNullOrBlank()) gradeEntity.classOpenDate
                    else if (gradeEntity.addClassGradesDate != null && !gradeEntity.addClassGradesDate.isNullOrBlank()) gradeEntity.addClassGradesDate
                    else "1970-01-01"
                grade = ParamGrade(
                    gradeId = gradeEntity.classGradesId,
                    gradeName = gradeEntity.class_grades_name,
                    teacherName = gradeEntity.teacherName,
                    teacherAvatar = gradeEntity.teacherAvatar,
                    joinDate = gradeEntity.addClassGradesDate,
                    scheduleId = gradeEntity.scheduleId,
                    description = gradeEntity.desc,
                    relaType = gradeEntity.relaType ?: 0
                )

                // A null, zero or negative scheduleDoDay is treated as day 1, so the day numbers
                // below always start from at least 1.
                var todayCourseDoDay: Int = (gradeEntity.scheduleDoDay ?: 1).takeIf { value ->
                    value > 0
                } ?: 1

                //第一次加载课程顺序进度开始
                val classCourseList = gradeEntity.classCourseList

                // Snaps the target day onto a day that really has a course: the closest doDay at
                // or after it wins, and only if none exists does it fall back to the closest
                // earlier one. With target 5 and doDays 2, 3, 7, rightDiff is 2 and the target
                // becomes 7; with doDays 2 and 3 only, leftDiff is 2 and it becomes 3; a doDay
                // equal to 5 gives diff 0 and keeps 5.
                if (classCourseList != null && classCourseList.isNotEmpty()) {
                    var leftDiff: Int = Int.MAX_VALUE
                    var rightDiff: Int = Int.MAX_VALUE
                    classCourseList.forEach { courseEntity ->
                        val doDay = courseEntity.doDay ?: 1
                        val diff = Math.abs(doDay - todayCourseDoDay)
                        if (doDay < todayCourseDoDay) {
                            if (diff < leftDiff) leftDiff = diff
                        } else if (diff < rightDiff) {
                            rightDiff = diff
                        }
                    }
                    if (rightDiff != Int.MAX_VALUE) {//当找不到rightDiff的时候才移动到左边，保证rightDiff的优先级最高
                        todayCourseDoDay += rightDiff
                    } else {
                        todayCourseDoDay -= leftDiff
                    }
                }

                //第一次加载课程顺序进度结束

                val dstMainCourses = ArrayList<MainCourse>()

                val dstSubCourses = ArrayList<SubCourse>()

                // count lets tail be true only for the entry that is last in the whole
                // classCourseList, not the last sub-course.
                val count = gradeEntity.classCourseList?.size ?: 0
                gradeEntity.classCourseList?.forEachIndexed { index, courseEntity ->
                    val duration = try {
                        if (courseEntity.courseTotalTime == null) "" else {
                            // courseTotalTime 150 gives 150 / 60 = 2 and "2min". A value of 45
                            // gives 0, so the remainder is used and yields "45sec". Any exception
                            // yields "".
                            val second = courseEntity.courseTotalTime!! / 60
                            if (second == 0L) "${(courseEntity.courseTotalTime!! % 60)}sec" else "${second}min"
                        }
                    } catch (e: Exception) {
                        ""
                    }
                    // When the TimeUtil day space between today and activeDate, plus one, equals
                    // the course's doDay (null taken as 1), the row is labelled as today;
                    // otherwise it gets activeDate moved forward by doDay minus 1, so doDay 4
                    // yields getFutureDate(activeDate, 3).
                    val executeDate = if (TimeUtil.getDateSpace(
                            TimeUtil.getCurrentDate(),
                            activeDate ?: ""
                        ) + 1 != courseEntity.doDay ?: 1
                    ) TimeUtil.getFutureDate(activeDate, (courseEntity.doDay ?: 1) - 1) else "今天"
                    // 时段 300 和 900 为主课程，其余作为子课程挂到同一天的主课程下
                    when (courseEntity.doSlot) {
                        300, 900 -> {
                            // Progress arrives as a "done-total" string: "3-4" gives round(3 / 4 *
                            // 100) = 75, while a null value, a single part or a non-numeric part
                            // gives null.
                            val progress = courseEntity.progress.let {
                                val split = it?.split("-")
                                if (split != null && split.size > 1 && split[0].toIntOrNull() != null && split[1].toIntOrNull() != null) (Math.round(
                                    (split[0].toInt() * 1f / split[1].toInt()) * 100
                                )).toInt() else null
                            }
                            // A main course is marked only when it sits on the snapped target day
                            // and its id matches the server's markedCourseId; ensure then
                            // guarantees a marked row on that day even when no id matches.
                            dstMainCourses.add(
                                MainCourse(
                                    courseName = courseEntity.roomName,
                                    gradeId = gradeEntity.classGradesId,
                                    classroomId = courseEntity.roomId,
                                    cover = courseEntity.cover,
                                    executeDay = courseEntity.doDay ?: 1,
                                    courseId = courseEntity.classCourseId,
                                    score = courseEntity.score,
                                    completeTime = courseEntity.completeTime,
                                    isCompleted = courseEntity.isComplete == 1,
                                    progress = progress,
                                    duration = duration,
                                    marked = ((courseEntity.doDay
                                        ?: 1) == todayCourseDoDay) && gradeEntity.markedCourseId == courseEntity.classCourseId,
                                    subCourseList = null,
                                    executeDate = executeDate,
                                    doSlot = courseEntity.doSlot
                                )
                            )
                        }
                        else -> {
                            // Slot 100 is labelled with the first name and every other non-main
                            // slot with the second; doSoltId keeps the raw slot value.
                            dstSubCourses.add(
                                SubCourse(
                                    courseName = courseEntity.roomName,
                                    gradeId = gradeEntity.classGradesId,
                                    classroomId = courseEntity.roomId,
                                    cover = courseEntity.cover,
                                    executeDay = courseEntity.doDay ?: 1,
                                    courseId = courseEntity.classCourseId,
                                    score = courseEntity.score,
                                    completeTime = courseEntity.completeTime,
                                    duration = duration,
                                    doSlotName = if (courseEntity.doSlot == 100) "早" else "晚",
                                    doSoltId = courseEntity.doSlot,
                                    executeDate = executeDate,
                                    tail = index == count - 1
                                )
                            )
                        }
                    }

                }

                // Must run after every main course is built, because ensure works on the whole
                // list and returns new MainCourse objects that replace the originals.
                val optimizedMainCourses = ensure(todayCourseDoDay, dstMainCourses)

                // Each main course collects every sub-course with the same executeDay; sub-courses
                // on a day with no main course are dropped, and when either list is empty
                // subCourseList stays null.
                if (!optimizedMainCourses.isNullOrEmpty() && !dstSubCourses.isNullOrEmpty()) {
                    optimizedMainCourses.forEach { mainCourse ->
                        val temporarySubCourseList = ArrayList<SubCourse>()
                        for (subCourse in dstSubCourses) {
                            if (subCourse.executeDay == mainCourse.executeDay) {
                                temporarySubCourseList.add(subCourse)
                            }
                        }
                        mainCourse.subCourseList = temporarySubCourseList
                    }
                }
                // Newest day first; the sort is stable, so main courses sharing a day keep their
                // server order.
                list = optimizedMainCourses.sortedByDescending { it.executeDay }
            }
            // A null data block yields an empty list, which getCourseList reports as Empty rather
            // than as an error.
            return@map list ?: emptyList()
        }
    }

    /**
     * Placed after all property initializers, so every LiveData exists before the first load
     * writes to it.
     */
    init {
        getCourseList()
    }

    fun getCourseList() {
        // Reports failure straight away without any request when either id is negative.
        if (studentId < 0 || gradeId < 0) {
            loadStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        getCourseListTask(studentId, gradeId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<MainCourse>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // onSubscribe runs on the thread that calls subscribe, so getCourseList must
                    // be called from the main thread for this setValue to be allowed.
                    loadStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<MainCourse>) {
                    // Status is set before the list, so observers of loadStatus see Empty or
                    // Success before the new rows arrive.
                    if (t.isEmpty()) {
                        loadStatus.value = LoadStatus.Empty()
                    } else {
                        loadStatus.value = LoadStatus.Success()
                    }
                    _courseListLiveData.value = t
                }

                override fun onError(e: Throwable) {
                    // IOException and HttpException map to fixed messages; any other error,
                    // including the non-200 exception from getCourseListTask, shows its own
                    // message or the fallback.
                    loadStatus.value = LoadStatus.Fail(
                        when (e) {
                            is IOException -> {
                                "网络连接异常"
                            }

                            is HttpException -> {
                                "服务器异常"
                            }

                            else -> {
                                e.message ?: "未知错误"
                            }
                        }
                    )
                }

            })
    }

    /**
     * Same request as getCourseList, but failures leave the current list in place and only
     * refreshResult reports them.
     */
    fun refresh() {
        if (studentId < 0 || gradeId < 0) {
            _refreshResult.value = Result(success = false, msg = "数据异常")
            return
        }
        getCourseListTask(studentId, gradeId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<MainCourse>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    _isRefreshing.value = true
                }

                // The spinner is cleared before the result and list are published, so the UI stops
                // refreshing even if an observer throws while handling the list.
                override fun onNext(t: List<MainCourse>) {
                    _isRefreshing.value = false
                    _refreshResult.value = Result(success = true)
                    _courseListLiveData.value = t
                }

                override fun onError(e: Throwable) {
                    _isRefreshing.value = false
                    _refreshResult.value = Result(
                        success = false,
                        msg = when (e) {
                            is IOException -> {
                                "网络连接异常"
                            }

                            is HttpException -> {
                                "服务器异常"
                            }

                            else -> {
                                e.message ?: "未知错误"
                            }
                        }
                    )
                }

            })
    }

    /**
     * startTime is a date only; the time of day is appended below, so a value that already holds a
     * time would be sent with two times.
     */
    fun location(
        startTime: String,
        scheduleId: Int,
        epalId: String,
        courseId: Int,
        classRoomId: Int,
        doDay: Int
    ) {
        // A blank epalId means there is no device to notify, so the request is not made at all.
        if (epalId.isBlank()) {
            _locationCourseProgressResult.value =
                Result(success = false, msg = "当前学生没有绑定机器人")
            return
        }
        // All ids and doDay must be positive and startTime non-blank, otherwise the server call is
        // skipped.
        if (scheduleId <= 0 || courseId <= 0 || classRoomId <= 0 || doDay <= 0 || startTime.isNullOrBlank()) {
            _locationCourseProgressResult.value = Result(success = false, msg = "数据异常")
            return
        }
        val api = RetrofitHelper.getClient().create(ModifyLearningProgressApi::class.java)
        // Sends the course's start as midnight of startTime and the current time as the end,
        // together with the model's own studentId and gradeId.
        api.modify(
            scheduleId,
            studentId,
            "$startTime 00:00:00",
            completedDateFormat.format(Date(System.currentTimeMillis())),
            doDay,
            classRoomId,
            courseId,
            gradeId
        ).map { modifyClassResponse: ModifyClassResponse ->
            if (modifyClassResponse.success == 1) {
                true
            } else {
                throw Exception("修改失败")
            }
        }.doOnNext {
            // Runs on the io scheduler before observeOn, which is why the list is updated with
            // postValue instead of setting value.
            if (it) {
                // The device gets a command message carrying the grade id, sent before the result
                // reaches the UI, and stamped with the send time as a string attribute.
                val content = "lo_update_progress:{\"classId\":${gradeId}}"
                val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
                val cmdBody = EMCmdMessageBody(content)
                message.to = epalId
                message.setAttribute("sendtime", System.currentTimeMillis().toString())
                message.addBody(cmdBody)
                EMClient.getInstance().chatManager().sendMessage(message)
                // Rebuilds every row so that only rows matching both doDay and courseId are
                // marked, which also moves selectedPosition; a null cached list stays null.
                _courseListLiveData.postValue(_courseListLiveData.value?.map {
                    if (it.executeDay == doDay && it.courseId != null && it.courseId == courseId) MainCourse(
                        courseName = it.courseName,
                        gradeId = it.gradeId,
                        classroomId = it.classroomId,
                        cover = it.cover,
                        executeDay = it.executeDay,
                        courseId = it.courseId,
                        score = it.score,
                        completeTime = it.completeTime,
                        isCompleted = it.isCompleted,
                        progress = it.progress,
                        duration = it.duration,
                        marked = true,
                        executeDate = it.executeDate,
                        subCourseList = it.subCourseList,
                        doSlot = it.doSlot,
                        isExpanded = it.isExpanded
                    ) else MainCourse(
                        courseName = it.courseName,
                        gradeId = it.gradeId,
                        classroomId = it.classroomId,
                        cover = it.cover,
                        executeDay = it.executeDay,
                        courseId = it.courseId,
                        score = it.score,
                        completeTime = it.completeTime,
                        isCompleted = it.isCompleted,
                        progress = it.progress,
                        duration = it.duration,
                        marked = false,
                        executeDate = it.executeDate,
                        subCourseList = it.subCourseList,
                        doSlot = it.doSlot,
                        isExpanded = it.isExpanded
                    )
                })
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                // isLoading covers only the location request; course loading uses loadStatus and
                // isRefreshing.
                override fun onSubscribe(d: Disposable) {
                    _isLoading.value = true
                }

                override fun onNext(t: Boolean) {
                    _isLoading.value = false
                    if (t) {
                        _locationCourseProgressResult.value = Result(success = true)
                    } else {
                        _locationCourseProgressResult.value =
                            Result(success = false, msg = "修改失败")
                    }
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    _locationCourseProgressResult.value = Result(
                        success = false, msg = when (e) {
                            is IOException -> {
                                "网络连接异常"
                            }

                            is HttpException -> {
                                "服务器异常"
                            }

                            else -> {
                                e.message ?: "未知错误"
                            }
                        }
                    )
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Makes one main course on day doDay the marked one and unmarks all others, keeping list
     * order. With rows [day 3, day 5, day 5 marked] and doDay 5, the map holds indexes 1 and 2,
     * index 2 is kept as marked and rows 0 and 1 end up unmarked; with no marked row on day 5,
     * index 1 is marked instead.
     */
    private fun ensure(doDay: Int, db: List<MainCourse>): List<MainCourse> {
        // A TreeMap keyed by list index, so firstOrNull below finds the earliest matching
        // position.
        val map = TreeMap<Int, MainCourse>()
        db.forEachIndexed { index, mainCourse ->
            if (doDay == mainCourse.executeDay) {
                map[index] = mainCourse
            }
        }
        val entry = map.entries.firstOrNull { (_, u) -> u.marked }
        // 当天没有主课程时保持原列表
        val k: Int = entry?.key ?: map.entries.firstOrNull()?.key ?: return db
        return db.mapIndexed { index, mainCourse ->
            if (index == k) {
                MainCourse(
                    courseName = mainCourse.courseName,
                    gradeId = mainCourse.gradeId,
                    classroomId = mainCourse.classroomId,
                    cover = mainCourse.cover,
                    executeDay = mainCourse.executeDay,
                    courseId = mainCourse.courseId,
                    score = mainCourse.score,
                    completeTime = mainCourse.completeTime,
                    isCompleted = mainCourse.isCompleted,
                    progress = mainCourse.progress,
                    duration = mainCourse.duration,
                    marked = true,
                    executeDate = mainCourse.executeDate,
                    subCourseList = mainCourse.subCourseList,
                    doSlot = mainCourse.doSlot,
                    isExpanded = mainCourse.isExpanded
                )
            } else {
                MainCourse(
                    courseName = mainCourse.courseName,
                    gradeId = mainCourse.gradeId,
                    classroomId = mainCourse.classroomId,
                    cover = mainCourse.cover,
                    executeDay = mainCourse.executeDay,
                    courseId = mainCourse.courseId,
                    score = mainCourse.score,
                    completeTime = mainCourse.completeTime,
                    isCompleted = mainCourse.isCompleted,
                    progress = mainCourse.progress,
                    duration = mainCourse.duration,
                    marked = false,
                    executeDate = mainCourse.executeDate,
                    subCourseList = mainCourse.subCourseList,
                    doSlot = mainCourse.doSlot,
                    isExpanded = mainCourse.isExpanded
                )
            }
        }
    }
}
