/*
 * Holds the state of a screen that moves a batch of courses to a new day and time slot, then saves
 * them and reloads the class schedule. The course list is kept as checkable options, and three
 * derived LiveData flags follow every change to it: whether any option is checked, whether all are
 * checked, and whether the list is non-empty. The chosen day, period and optional homework time
 * are read only when save() runs. save() builds a JSON array by hand, posts it, then fetches the
 * class's courses and maps them into CourseVO rows, and both steps report through one Result
 * LiveData.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.discover.courseOnLine.CourseScheduleDetailActivity
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.chatui.view.calendarview.model.CalendarDate
import com.zenritec.function.base.Result
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag
import com.zenritec.function.teacherCourseSchedule.alive.vo.AliveCourseOptionVO
import com.zenritec.function.teacherCourseSchedule.api.CourseScheduleDetailApi
import com.zenritec.function.teacherCourseSchedule.api.SaveALiveCourseScheduleApi
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.json.JSONObject

import retrofit2.HttpException

class BatchModifyCourseViewModel(private var timeTags: List<TimeTag>?, private val classModel: ClassModel?, private val srcCourse: List<CourseVO>) : ViewModel() {
    val isLoading: LiveData<Boolean> get() = _isLoading
    private val _isLoading = MutableLiveData<Boolean>()
    val title = MutableLiveData<String>()
    /**
     * Every source course starts unchecked, so the next-page flag starts false unless the list is
     * empty, in which case it is also false.
     */
    private val courses = MutableLiveData<List<AliveCourseOptionVO>>().apply {
        value = srcCourse.map {
            AliveCourseOptionVO(false, it)
        }
    }

    private val saveCourseScheduleStatus: MutableLiveData<Result<List<CourseVO>>> = MutableLiveData()

    fun courses(): LiveData<List<AliveCourseOptionVO>> = courses
    fun saveCourseScheduleStatus(): LiveData<Result<List<CourseVO>>> = saveCourseScheduleStatus

    /**
     * Defaults to day 1, so a save with no day entered still passes the 1..365 check.
     */
    private val scheduleDay: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        this.value = 1//默认是第一天
    }
    /**
     * Defaults to MorningReading, which save() turns into doSlot 100.
     */
    private val period: MutableLiveData<Period> = MutableLiveData<Period>().apply {
        this.value = Period.MorningReading
    }

    /**
     * Written only by setCourseExpiredTime and sent as workTime only while the period is Homework.
     */
    private var expiredTime: Int? = null

    private var saveDisposable: Disposable? = null


    /**
     * Created lazily on first use, which happens inside the save chain's flatMap on the io
     * scheduler.
     */
    private val courseScheduleApi: CourseScheduleDetailApi by lazy {
        RetrofitHelper.client.create(CourseScheduleDetailApi::class.java)
    }

    fun scheduleDay(): LiveData<Int> = scheduleDay
    fun period(): LiveData<Period> = period
    /**
     * True as soon as any option is checked; the loop stops at the first checked one. An empty or
     * null list gives false.
     */
    private val nextPageEnable: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(courses) { courses ->
            if (courses == null || courses.isEmpty()) {
                value = false
            } else {
                var flag = false
                for (i in 0 until courses.size) {
                    if (courses[i].isChecked) {
                        flag = true
                        break
                    }
                }

                value = flag
            }
        }
    }

    fun nextPageEnable(): LiveData<Boolean> = nextPageEnable


    /**
     * True only when the list is non-empty and every option is checked; the first unchecked option
     * ends the loop with false.
     */
    private val selectedAllStatus: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(courses) { courses ->
            if (courses == null || courses.isEmpty()) {
                value = false
            } else {
                var flag = true
                for (i in courses) {
                    if (i.isChecked.not()) {
                        flag = false
                        break
                    }
                }

                value = flag
            }
        }
    }

    /**
     * Only tells whether there is anything to select; it does not depend on which options are
     * checked.
     */
    private val selectAllEnable: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(courses) { courses ->
            if (courses == null || courses.isEmpty()) {
                value = false
            } else {
                value = true
            }
        }
    }

    fun selectedAllStatus(): LiveData<Boolean> = selectedAllStatus

    fun selectAllEnable(): LiveData<Boolean> = selectAllEnable

    /**
     * Options are matched with == against the given course. A match is rebuilt as a new option
     * with isChecked flipped, wrapping a fresh CourseVO copied field by field. Replacing the whole
     * list makes the three MediatorLiveData flags recompute.
     */
    fun attemptSelectCourse(course: CourseVO) {
        courses.value = courses.value?.map {
            if (it.courseVO == course) {
                AliveCourseOptionVO(!it.isChecked, CourseVO(it.courseVO.id, it.courseVO.cover, it.courseVO.classGradesId, it.courseVO.classRoomId, it.courseVO.executeDate, it.courseVO.doDay,
                        it.courseVO.doTitle, it.courseVO.summary, it.courseVO.teacherId, it.courseVO.timeTag, it.courseVO.expiredTime))
            } else {
                it
            }
        }
    }

    /**
     * Sets every option to the opposite of "all checked". For example, 3 of 3 checked unchecks all
     * three, while 2 of 3 checked checks all three. An empty list maps to an empty list and so
     * stays empty.
     */
    fun switchSelectAllStatus() {
        var isSelectedAll = false

        if (courses.value != null && courses.value!!.isNotEmpty()) {
            for (i in 0 until courses.value!!.size) {
                if (courses.value!![i].isChecked) {
                    // isSelectedAll can only become true if the loop reaches the last index
                    // without hitting the break, so one unchecked option anywhere leaves it false.
                    if (i == courses.value!!.size - 1) {
                        isSelectedAll = true
                    }
                } else {
                    break
                }
            }
        }

        courses.value = courses.value?.map {
            AliveCourseOptionVO(!isSelectedAll, it.courseVO)
        }


    }

    fun save() {


        //########## 提交数据
        val classId = classModel?.id?.takeIf { it >= 0 } ?: run {
            saveCourseScheduleStatus.value = Result(null, false, "数据异常")
            return@save
        }
        val startDay = scheduleDay().value ?: run {

            saveCourseScheduleStatus.value = Result(null, false, "请输入有效的时间")
            return@save
        }



        // scheduleDay can hold any Int set through setScheduleDay, so the range is enforced here.
        if (startDay !in 1..365) {
            saveCourseScheduleStatus.value = Result(null, false, "请输入有效的时间")
            return@save
        }
        //时间槽,写死了
        //上午 下午 晚上 作业
        // 是100 300 500 900
        val doSlot = when (period.value) {
            Period.MorningReading -> 100
            Period.Class -> 300
            Period.EveningListening -> 500
            Period.Homework -> 900
            else -> {
                null
            }
        }
        if (doSlot == null) {
            saveCourseScheduleStatus.value = Result(null, false, "请输入有效的时间")
            return
        }


        //重新构造json
        val jsonStrBuilder = StringBuffer()
        // Both branches append, so the builder is empty only when the course list is null or
        // empty. Checked courses take the new day, slot and homework time. Unchecked courses are
        // resent with their own doDay, timeTag id (100 when there is none) and expiredTime.
        courses.value?.forEach { courseVO ->
            val workTime =if (period.value==Period.Homework) expiredTime else null
            if (courseVO.isChecked) {
                jsonStrBuilder.append(
                        """
                            {
                             "classGradesId":${courseVO.courseVO.classGradesId},
                              "classRoomId": ${courseVO.courseVO.classRoomId},
                              "cover":  ${JSONObject.quote(courseVO.courseVO.cover ?: "")},
                              "doDay": $startDay,
                              "doTitle": ${JSONObject.quote(courseVO.courseVO.doTitle ?: "")},
                              ${if (courseVO.courseVO.id != 0) "\"id\":${courseVO.courseVO.id}," else ""}
                                "teacherId": ${courseVO.courseVO.teacherId},
                                ${if (workTime != null) "\"workTime\":$workTime," else ""}
                                "doSlot": $doSlot
                            },
                        """.trimIndent()
                )
            } else {
                jsonStrBuilder.append(
                        """
                            {
                             "classGradesId":${courseVO.courseVO.classGradesId},
                              "classRoomId": ${courseVO.courseVO.classRoomId},
                              "cover":  ${JSONObject.quote(courseVO.courseVO.cover ?: "")},
                              "doDay": ${courseVO.courseVO.doDay},
                              "doTitle": ${JSONObject.quote(courseVO.courseVO.doTitle ?: "")},
                              ${if (courseVO.courseVO.id != 0) "\"id\":${courseVO.courseVO.id}," else ""}
                                "teacherId": ${courseVO.courseVO.teacherId},
                                 ${if (courseVO.courseVO.expiredTime != null) "\"workTime\":${courseVO.courseVO.expiredTime}," else ""}
                                "doSlot": ${courseVO.courseVO.timeTag?.id ?: 100}
                            },
                        """.trimIndent()
                )
            }
        }
        if (jsonStrBuilder.isEmpty()){
            saveCourseScheduleStatus.value = Result(null, false, "请先勾选要修改的课程")
            return
        }
        val courseScheduleStr = jsonStrBuilder.toString()

        // Each block ends with "},", and trimIndent removes the trailing blank line, so the last
        // character is that comma. Dropping it and wrapping the text in brackets gives a valid
        // array such as [{...},{...}].
        val course = "[" + courseScheduleStr.substring(0, courseScheduleStr.length - 1) + "]"


        RetrofitHelper.client.create(SaveALiveCourseScheduleApi::class.java)
                .save(classCoursesJson = course)
                .flatMap {
                    // A non-200 code throws a plain Exception. onError does not treat it as
                    // IOException or HttpException, so it reports the unknown-error message.
                    if (it.code != 200) {
                        throw Exception("服务器异常")
                    }

                    // The save is chained to a single fetch with page size 10000, so the whole
                    // schedule for the class comes back in one page.
                    return@flatMap courseScheduleApi.grabCourses(classGradesId = classId, pageSize = 10000, page = 1)
                }
                .map {
                    if (it.code != 200) {
                        throw Exception("服务器异常")
                    }
                    val detailData = it.data

                    val results = ArrayList<CourseVO>()
                    // Keeps only entries whose bLive is not 1 and whose startTime is null or
                    // blank. An empty filtered list becomes null, so no rows are built and an
                    // empty result is emitted.
                    detailData?.list?.filter {
                        (it.bLive?.equals(1) ?: false).not() && it.startTime.isNullOrBlank()
                    }?.let { it.ifEmpty { null } }?.let {
                        it.forEach {

                            var executeDate: String? = null
                            // This needs classModel to be non-null. The guard at the start of
                            // save() already returned if it was null, because classId came from
                            // classModel?.id.
                            if (TextUtils.isEmpty(classModel!!.classOpenDate)) {
                                executeDate = "计划:学生自行安排"
                            } else {
                                val calendarDate = DayUtil.getDateByStr(classModel.classOpenDate)!!
                                // The parsed date's year and month are shifted by 1900 and 1 into
                                // CalendarDate's form. The offset is doDay - 1, so doDay 1 is the
                                // open date itself and doDay 3 is two days after it.
                                val date = CalendarDate(calendarDate.year + 1900, calendarDate.month + 1, calendarDate.date)
                                val calendarDate1 = DayUtil.getDateByDayOffset(date, it.doDay!! - 1)
                                if (calendarDate1 != null) {
                                    val weekDayStr = CourseScheduleDetailActivity.dayForWeek(String.format("${calendarDate1.year}-${calendarDate1.month}-${calendarDate1.day}"))
                                    executeDate = "计划:${calendarDate1.year}-${calendarDate1.month}-${calendarDate1.day}${weekDayStr}"
                                } else {
                                    executeDate = "计划:学生自行安排"
                                }
                            }

                            // Match the course's slot against the known time tags, falling back to the first one
                            var timeTag: TimeTag? = null
                            // timeTags must be non-null and, for the fallback below, non-empty.
                            // The first tag whose id equals the entry's doSlot is copied. If there
                            // is no match or doSlot is null, a copy of the first tag is used.
                            for (i in timeTags!!) {
                                if (it.doSlot != null) {
                                    if (it.doSlot == i.id) {
                                        timeTag = TimeTag(i.id, i.name, i.time)
                                        break
                                    }
                                }
                            }
                            if (timeTag == null) {
                                timeTag = TimeTag(timeTags!![0].id, timeTags!![0].name, timeTags!![0].time)
                            }

                            results.add(CourseVO(it.id, it.cover, it.classGradesId!!, it.classRoomId!!, executeDate, it.doDay!!, it.doTitle, it.summary, classModel.teacherId, timeTag, it.work_time))
                        }
                    }
                    // Rows are ordered by doDay ascending before they are published.
                    if (results.size > 1) {
                        results.sortBy {
                            it.doDay
                        }
                    }
                    return@map results
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<CourseVO>> {
                    // The disposable is kept so onCleared can cancel a save that is still in
                    // flight.
                    override fun onSubscribe(d: Disposable) {
                        saveDisposable = d
                        _isLoading.value = true
                    }

                    // Only one value is expected from this chain, so the loading flag is cleared
                    // here and not in onComplete.
                    override fun onNext(t: List<CourseVO>) {
                        _isLoading.value = false
                        saveCourseScheduleStatus.value = Result(t, true)
                    }

                    override fun onError(e: Throwable) {
                        _isLoading.value = false
                        var errorReason = "未知错误"



                        // Only IOException and HttpException get specific messages; every other
                        // error, including the non-200 exceptions above, falls back to the default
                        // message.
                        if (e is IOException) {
                            errorReason = "网络连接异常"
                        } else if (e is HttpException) {
                            errorReason = "服务器异常"
                        }

                        saveCourseScheduleStatus.value = Result(null, false, errorReason)
                    }

                    override fun onComplete() {
                    }

                })
    }

    fun setScheduleDay(day: Int) {
        scheduleDay.value = day
    }

    fun setPerioid(peroid: Period) {
        // A value is set only when it changes, so observers are not notified again for the same
        // period.
        if (period.value != peroid) {
            period.value = peroid
        }
    }

    /**
     * Selecting a homework time also switches the period to Homework. If a later setPerioid picks
     * another period, save() leaves workTime out for checked courses.
     */
    fun setCourseExpiredTime(expired: Int) {
        this.expiredTime = expired
        setPerioid(Period.Homework)
    }

    override fun onCleared() {
        // Cancels any running save so its callbacks no longer write to this ViewModel's LiveData
        // once it is cleared.
        saveDisposable?.dispose()
        super.onCleared()
    }
}
