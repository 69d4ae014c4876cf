/*
 * Backs a teacher's screen for scheduling live courses. It loads the teacher's classrooms into a
 * list of options, lets the user tick options, filter them by keyword and give each one a launch
 * time, and then saves the ticked options together with already scheduled courses. Month changes
 * in dateYearMonthLiveData rebuild dayDatas and clamp the chosen day. Every change to courses or
 * keyword re-runs the filter behind visibleCourses. Saving first requests a group id for the class
 * and only then posts the JSON built from the courses, reporting the outcome through
 * addLiveCourseResult and isLoading.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseSchedule.api.GetGroupId
import com.zenritec.function.teacherCourseSchedule.api.LiveCoursesApi
import com.zenritec.function.teacherCourseSchedule.api.SaveLiveCourseScheduleApi
import com.zenritec.function.teacherCourseSchedule.vo.DateYearMonth
import com.zenritec.function.teacherCourseSchedule.vo.LiveCourseOption
import com.zenritec.function.teacherCourseSchedule.vo.LiveCourseVO
import com.zenritec.function.teacherCourseSchedule.vo.TimeOptionVO
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * teacherId is checked once per load; any value below 1 makes loadLiveCourses report a failure
 * without calling the network.
 */
class TeacherLiveCoursesViewModel(private val teacherId: Int) : ViewModel() {

    /**
     * The pattern matches the text that modifyCourseLaunchTime builds by hand, so default and
     * user-picked launch times have the same shape.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * The month of today is treated as 1-based: it is shown directly and has 1 subtracted before
     * it goes into Calendar.
     */
    private val today = DayUtil.getCurrentDate()

    /**
     * 观察日期选择日历中当月的年和月
     */
    val dateYearMonthLiveData = MutableLiveData<DateYearMonth?>().apply {
        this.value = DateYearMonth(today.year, today.month)
    }

    /**
     * 日期数据配置
     */
    val dayDatas: MutableList<TimeOptionVO> = ArrayList<TimeOptionVO>().apply {
        // Same month-length calculation as the dateYearMonthLiveData source below, done here for
        // the starting month so the day list is filled before any month change arrives.
        val calendar = Calendar.getInstance()
        // Day 1 is set so the resolved date stays inside the target month whatever today's day is.
        // Calendar months are zero-based, hence month - 1 two lines below.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, today.year)
        calendar.set(Calendar.MONTH, today.month - 1)
        val dayMaxInMonth = calendar.getActualMaximum(Calendar.DATE)
        for (i in 0 until dayMaxInMonth) this.add(TimeOptionVO("日", i + 1))
    }

    /**
     * 小时数据配置
     */
    val hourDatas: MutableList<TimeOptionVO> = ArrayList<TimeOptionVO>().apply {
        // Hours run from 0 to 23, giving 24 options.
        for (i in 0 until 24) this.add(TimeOptionVO("时", i))
    }

    /**
     * 分钟数据配置
     */
    val minDatas: MutableList<TimeOptionVO> = ArrayList<TimeOptionVO>().apply {
        // Minutes run from 0 to 59, giving 60 options.
        for (i in 0 until 60) this.add(TimeOptionVO("分", i))
    }

    /**
     * 观察选择的日期
     */
    val dayLiveData = MediatorLiveData<TimeOptionVO>().apply {
        // Starts on today's day number, before any month change has run the clamp below.
        this.value = TimeOptionVO("日", today.day)
        // On every month change the shared dayDatas list is cleared and refilled in place, and the
        // chosen day is kept unless it is past the new month's end. For example, day 31 becomes 30
        // in a 30-day month, and becomes 28 in a 28-day February.
        this.addSource(dateYearMonthLiveData) {
            if (it != null) {
                dayDatas.clear()
                val cal = Calendar.getInstance()
                cal.set(Calendar.DAY_OF_MONTH, 1)
                cal.set(Calendar.YEAR, it.year)
                cal.set(Calendar.MONTH, it.month - 1)
                val maxDay = cal.getActualMaximum(Calendar.DATE)
                for (i in 0 until maxDay) dayDatas.add(TimeOptionVO("日", i + 1))
                val currentDay = this.value?.num
                // With no chosen day yet, the last day of the month is chosen.
                if (currentDay == null) this.value = TimeOptionVO("日", maxDay)
                else {
                    if (currentDay > maxDay) this.value = TimeOptionVO("日", maxDay)
                    else this.value = TimeOptionVO("日", currentDay)
                }
            }
        }
    }

    /**
     * 观察选择的小时
     */
    val selectedHourLiveData = MutableLiveData<TimeOptionVO>().apply {
        this.value = TimeOptionVO("时", 0)
    }

    /**
     * 观察选择的分钟
     */
    val selectedMinLiveData = MutableLiveData<TimeOptionVO>().apply {
        this.value = TimeOptionVO("分", 0)
    }

    /**
     * False means not searching. Leaving search mode also clears the keyword through the _keyword
     * mediator.
     */
    private val _isSearch = MutableLiveData<Boolean>().apply {
        this.value = false
    }

    val isSearch: LiveData<Boolean> = _isSearch

    private val _keyword = MediatorLiveData<String>().apply {
        // Any non-true value of _isSearch, including the starting false, resets the keyword to an
        // empty string, which shows the whole list.
        this.addSource(_isSearch) {
            if (it != true) this.value = ""
        }
    }

    val keyword: LiveData<String> = _keyword

    private val _loadCourseStatus = MutableLiveData<LoadStatus>()

    val loadCourseStatus: LiveData<LoadStatus> = _loadCourseStatus

    private val _saveBtnVisible = MediatorLiveData<Boolean>().apply {
        // The save button shows only while the last load status is Success. Loading, Empty and
        // Fail all hide it.
        this.addSource(_loadCourseStatus) {
            this.value = it is LoadStatus.Success
        }
    }

    val saveBtnVisible: LiveData<Boolean> = _saveBtnVisible

    /**
     * 课程数据
     */
    private val courses = MutableLiveData<List<LiveCourseOption>>()

    /**
     * Recomputed from two sources. Keyword changes refilter the current list, and list changes
     * such as a tick or a new time are refiltered with the current keyword. A blank keyword passes
     * the list through unchanged.
     */
    private val _visibleCourses = MediatorLiveData<List<LiveCourseOption>>().apply {
        this.addSource(keyword) {
            if (it == null || it.isBlank()) this.value = courses.value
            else {
                // Filtering runs on a new thread, so the result is handed back to the main thread
                // and dropped if the keyword or list changed meanwhile. The match ignores case by
                // upper-casing both the course name and the keyword.
                val src = courses.value
                Thread {
                    val filtered = src?.filter { option -> option.courseName.toUpperCase().contains(it.toUpperCase()) }
                    AndroidSchedulers.mainThread().scheduleDirect { if (keyword.value == it && courses.value === src) this.value = filtered }
                }.start()
            }
        }
        this.addSource(courses) {
            // Reads the keyword once so the background filter and the stale-result check below
            // compare against the same value.
            val k = keyword.value
            if (k == null || k.isBlank()) this.value = it
            else {
                Thread {
                    val filtered = it?.filter { option -> option.courseName.toUpperCase().contains(k.toUpperCase()) }
                    AndroidSchedulers.mainThread().scheduleDirect { if (keyword.value == k && courses.value === it) this.value = filtered }
                }.start()
            }
        }
    }

    /**
     * 可见的课程数据
     */
    val visibleCourses: LiveData<List<LiveCourseOption>> = _visibleCourses

    /**
     * A single-shot event, so a failure message is delivered once and not replayed to a new
     * observer.
     */
    private val _selectCourseResult = SingleLiveEvent<Result<Boolean>>()

    val selectCourseResult: LiveData<Result<Boolean>> = _selectCourseResult

    private val _addLiveCourseResult = MutableLiveData<Result<String>>()

    val addLiveCourseResult: LiveData<Result<String>> = _addLiveCourseResult

    private val _isLoading = MutableLiveData<Boolean>()

    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Loading starts as soon as the ViewModel is created. Calling loadLiveCourses later reloads
     * the list and resets every tick and time.
     */
    init {
        loadLiveCourses()
    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread. A response
     * code other than 200 is turned into an exception inside map, so it ends in onError carrying
     * the server message.
     */
    fun loadLiveCourses() {
        if (teacherId < 1) {
            _loadCourseStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        RetrofitHelper.getClient().create(LiveCoursesApi::class.java)
            .retrieve(teacherId = teacherId)
            .map {
                // A 200 response with no data or no list yields an empty list, which onNext
                // reports as Empty and not as a failure.
                if (it.code != null && it.code == 200) it.data?.list?.map { remoteData ->
                    var liveDodate = ""
                    try {
                        // Each loaded option starts with the current time as its launch time and
                        // unticked, so saving without picking a time still sends a formatted date.
                        liveDodate = simpleDateFormat.format(Date(System.currentTimeMillis()))
                    } catch (ignore: Exception) {
                    }
                    LiveCourseOption(
                        classroomId = remoteData.id,
                        isChecked = false,
                        courseName = remoteData.className ?: "未知课程",
                        courseCover = remoteData.cover,
                        liveDodate = liveDodate
                    )
                } ?: emptyList() else throw Exception(it.msg ?: "未知错误")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<LiveCourseOption>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // Loading is posted when the subscription starts, before any network work
                    // happens on the IO thread.
                    _loadCourseStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<LiveCourseOption>) {
                    // The status is set before courses, so observers see Success or Empty before
                    // visibleCourses receives the new list.
                    if (t.isNotEmpty()) _loadCourseStatus.value = LoadStatus.Success()
                    else _loadCourseStatus.value = LoadStatus.Empty()
                    courses.value = t
                }

                override fun onError(e: Throwable) {
                    // Network failures and HTTP error codes get fixed messages. Any other error,
                    // including the non-200 exception thrown in map, shows its own message.
                    if (e is IOException) _loadCourseStatus.value = LoadStatus.Fail("网络连接异常")
                    else if (e is HttpException) _loadCourseStatus.value = LoadStatus.Fail("服务器异常")
                    else _loadCourseStatus.value = LoadStatus.Fail(e.message ?: "未知错误")
                }
            })
    }

    fun attemptToCancelSearchMode() {
        // Writes only when search mode is on, so a redundant false does not re-trigger the keyword
        // reset.
        if (_isSearch.value == true) _isSearch.value = false
    }

    fun attemptToEnableSearchMode() {
        _isSearch.value = true
    }

    fun search(keyword: String) {
        val currentKeyword = _keyword.value
        // Blank or unchanged keywords are ignored. Clearing the filter therefore happens only by
        // leaving search mode.
        if (keyword.isBlank() || keyword == currentKeyword) return
        _keyword.value = keyword
    }

    /**
     * Flips the tick on the matching option by building a new list with a replaced element.
     * Assigning a new list makes the courses source in _visibleCourses re-run the filter.
     */
    fun attemptToSelectCourse(course: LiveCourseOption) {
        // An option without a classroom id cannot be ticked, and the failure is reported through
        // the single-shot event.
        if (course.classroomId == null) {
            _selectCourseResult.value = Result(
                success = false,
                msg = "当前课程数据异常"
            )
            return
        }
        val collection = courses.value?.map {
            if (it == course) {
                LiveCourseOption(
                    isChecked = !it.isChecked,
                    courseName = it.courseName,
                    courseCover = it.courseCover,
                    liveDodate = it.liveDodate,
                    classroomId = it.classroomId
                )
            } else it
        }
        courses.value = collection
    }

    fun previousMonth() {
        // January steps back to December of the previous year. For example, month 1 of year Y
        // becomes month 12 of year Y - 1. A null value stays null.
        dateYearMonthLiveData.value = dateYearMonthLiveData.value?.run {
            if (month == 1) return@run DateYearMonth(year - 1, 12) else return@run DateYearMonth(
                year, month - 1
            )
        }
    }

    fun nextMonth() {
        // December rolls over to January of the next year, mirroring previousMonth.
        dateYearMonthLiveData.value = dateYearMonthLiveData.value?.run {
            if (month == 12) return@run DateYearMonth(year + 1, 1) else return@run DateYearMonth(
                year, month + 1
            )
        }
    }

    /**
     * Builds the launch time from the five current picker values and does nothing if any of them
     * is null. The matching option is also ticked, so setting a time selects the course.
     */
    fun modifyCourseLaunchTime(course: LiveCourseOption) {
        val year = dateYearMonthLiveData?.value?.year
        val month = dateYearMonthLiveData?.value?.month
        val day = dayLiveData?.value?.num
        val hour = selectedHourLiveData?.value?.num
        val min = selectedMinLiveData?.value?.num
        if (year != null && month != null && day != null && hour != null && min != null) {
            val destination = courses.value?.map {
                if (it == course) {
                    // Each part is zero-padded. For example, month 3, day 7, hour 9 and minute 5
                    // become 03, 07, 09 and 05, which matches the yyyy-MM-dd HH:mm pattern.
                    val liveDoDate =
                        "$year-${format2LenStr(month)}-${format2LenStr(day)} ${format2LenStr(hour)}:${
                            format2LenStr(min)
                        }"
                    LiveCourseOption(
                        isChecked = true,
                        courseName = it.courseName,
                        courseCover = it.courseCover,
                        liveDodate = liveDoDate,
                        classroomId = it.classroomId
                    )
                } else it
            }
            courses.value = destination
        }
    }

    /**
     * srcCourses are the already scheduled courses. They are written into the same array ahead of
     * the newly ticked options, so one save request carries both.
     */
    fun addLiveCourse(classModel: ClassModel?, srcCourses: List<LiveCourseVO>) {
        val classGradeId = classModel?.id
        // A missing class or a class id of zero or below stops here with a failure result and no
        // request.
        if (classGradeId == null || classGradeId <= 0) {
            _addLiveCourseResult.value = Result(
                success = false,
                msg = "数据异常"
            )
            return
        }
        val dstCourses = ArrayList<LiveCourseOption>()
        courses.value?.forEach {
            if (it.isChecked) dstCourses.add(it)
        }
        if (dstCourses.isNotEmpty()) {
            // Every existing course is followed by a comma, and each ticked option gets a comma
            // except the last one. For example, 2 existing and 3 ticked courses give 5 objects
            // separated by 4 commas. Because dstCourses is non-empty, no trailing comma remains.
            val coursesJson = StringBuffer().apply {
                this.append("[")
                if (srcCourses.isNotEmpty()) srcCourses.forEach {
                    this.append(_getCourseJson(classGradeId, it) + ",")
                }
                dstCourses.forEachIndexed { index, liveCourseOption ->
                    if (index != dstCourses.size - 1) {
                        this.append(getCourseJson(classGradeId, liveCourseOption) + ",")
                    } else {
                        this.append(getCourseJson(classGradeId, liveCourseOption))
                    }
                }
                this.append("]")
            }
            val owner = QuasaraApplication.user?.mobile ?: ""
            // Without the user's mobile number the group request cannot be made, so the method
            // fails early, after the JSON has been built but before any network call.
            if (owner.isEmpty()) {
                _addLiveCourseResult.value = Result(success = false, msg = "帐号异常")
                return
            }
            val className = classModel?.classGradesName ?: "班级"
            // The group-id request must return code 200 and a non-empty group id before the save
            // request is sent. Otherwise the chain goes to onError with the server message.
            RetrofitHelper.getClient().create(GetGroupId::class.java)
                .get(id = classGradeId, owner = owner, name = className)
                .map {
                    val code = it.code
                    val groupId = it.data?.groupId
                    if (code != null && code == 200 && !groupId.isNullOrEmpty()) groupId
                    else throw Exception(it.msg ?: "未知错误")
                }
                .flatMap { groupId ->
                    RetrofitHelper.getClient()
                        .create(SaveLiveCourseScheduleApi::class.java)
                        .save(classCoursesJson = coursesJson.toString())
                }
                .map { remoteResult ->
                    if (remoteResult.code != null && remoteResult.code == 200)
                        // A successful save carries no payload, so a plain object stands in as the
                        // single onNext value.
                        Any()
                    else throw Exception(remoteResult.msg ?: "未知错误")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        _isLoading.value = true
                    }

                    override fun onNext(t: Any) {
                        _isLoading.value = false
                        // On success, the result carries the exact JSON string that was posted,
                        // for the observer to use.
                        _addLiveCourseResult.value = Result(coursesJson.toString(), true)
                    }

                    override fun onError(e: Throwable) {
                        _isLoading.value = false
                        val errorMsg: String?
                        when (e) {
                            is IOException -> errorMsg = "网络连接异常"
                            is HttpException -> errorMsg = "服务器异常"
                            else -> errorMsg = e.message ?: "未知错误"
                        }
                        _addLiveCourseResult.value = Result(
                            success = false,
                            msg = errorMsg
                        )
                    }
                })
        } else {
            _addLiveCourseResult.value = Result(
                success = false,
                msg = "请选择课程"
            )
        }
    }

    /**
     * Produces one course object as JSON text. Name and cover are escaped with JSONObject.quote,
     * and a null liveDodate falls back to the current formatted time. liveMode is fixed at 1 for
     * newly added options.
     */
    private fun getCourseJson(classGradeId: Int, course: LiveCourseOption): String {
        val liveDodate = course.liveDodate ?: try {
            simpleDateFormat.format(Date(System.currentTimeMillis()))
        } catch (ignore: Exception) {
            ""
        }
        return """
            {
                 "doSlot" : 300,
                 "doDay" : 0,
                  "classGradesId" : $classGradeId ,
                  "doTitle" : ${JSONObject.quote(course.courseName)},
                 "classRoomId" : ${course.classroomId ?: 0},
                  "cover" : ${JSONObject.quote(course.courseCover ?: "")},
                  "liveDodate" : "$liveDodate",
                  "liveMode" : 1,
                  "take_picture" : false,
                  "picTime" : 5,
                  "bLive" : true,
                  "createTime" : ${System.currentTimeMillis()},
                  "id":${course.courseId}
            }

        """.trimIndent()
    }

    /**
     * Same layout as getCourseJson, but for courses already scheduled. It keeps each course's own
     * liveMode instead of forcing 1.
     */
    private fun _getCourseJson(classGradeId: Int, course: LiveCourseVO): String {
        val liveDodate = course.liveDodate ?: try {
            simpleDateFormat.format(Date(System.currentTimeMillis()))
        } catch (ignore: Exception) {
            ""
        }
        return """
            {
                 "doSlot" : 300,
                 "doDay" : 0,
                  "classGradesId" : $classGradeId ,
                  "doTitle" : ${JSONObject.quote(course.courseName)},
                 "classRoomId" : ${course.classroomId ?: 0},
                  "cover" : ${JSONObject.quote(course.courseCover ?: "")},
                  "liveDodate" : "$liveDodate",
                  "liveMode" : ${course.liveMode},
                  "take_picture" : false,
                  "picTime" : 5,
                  "bLive" : true,
                  "createTime" : ${System.currentTimeMillis()},
                   "id":${course.courseId}
            }

        """.trimIndent()
    }

    /**
     * Pads only values below 10 to two digits. For example, 5 gives 05 and 12 stays 12.
     */
    private fun format2LenStr(num: Int): String = if (num < 10) "0$num" else "$num"
}
