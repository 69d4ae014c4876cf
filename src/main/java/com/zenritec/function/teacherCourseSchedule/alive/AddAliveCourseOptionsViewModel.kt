/*
 * Backs a screen where a teacher picks courses from their own course list, sets a day, a time slot
 * and an optional expiry for each, and saves them into a class schedule. Construction starts
 * loadCourses, which fetches time slots and courses together, stores the slots in timeTags and
 * turns the courses into option rows in courses. Each editor replaces that list with a copy in
 * which only the matching row changed, and visibleCourses filters it by keyword, which is cleared
 * whenever search mode turns off. save posts the checked rows plus srcCourses as one JSON array,
 * then fetches the class schedule and publishes it once as a result; its mapping reads timeTags,
 * which only a load that got past the slot check fills in.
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
import com.zenritec.chatui.model.TeacherCourseResponse
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.chatui.view.calendarview.model.CalendarDate
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag
import com.zenritec.function.teacherCourseManage.classManage.vo.homeworkTimeTag
import com.zenritec.function.teacherCourseSchedule.alive.vo.AliveCourseOptionVO
import com.zenritec.function.teacherCourseSchedule.api.CourseScheduleDetailApi
import com.zenritec.function.teacherCourseSchedule.api.SaveALiveCourseScheduleApi
import com.zenritec.function.teacherCourseSchedule.api.TeacherCourseApi
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject
import retrofit2.HttpException

/**
 * classModel supplies the class id, teacher id and open date for both requests, and srcCourses are
 * appended after the checked rows on every save.
 */
class AddAliveCourseOptionsViewModel(
    private val classModel: ClassModel?,
    private val srcCourses: List<CourseVO>
) : ViewModel() {
    /**
     * Formats to the minute only, and save appends ":00" to the text it produces.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    private val _isSearch = MutableLiveData<Boolean>().apply {
        value = false
    }

    val isSearch:LiveData<Boolean> = _isSearch

    /**
     * Cleared to an empty string whenever search mode reads false or null; turning search on keeps
     * the old keyword, and only search() sets a new one. Like any MediatorLiveData, it reacts only
     * while it has an active observer, directly or through _visibleCourses.
     */
    private val _keyword = MediatorLiveData<String>().apply {
        addSource(_isSearch) {
            if (it != true) {
                value = ""
            }
        }
    }
    val keyword: LiveData<String> = _keyword

    private val _loadCourseStatus = MutableLiveData<LoadStatus>()
    val loadCourseStatus: LiveData<LoadStatus> = _loadCourseStatus

    /**
     * True only while the load status is Success; Loading, Empty and Fail all hide the save
     * button.
     */
    private val _saveBtnVisible = MediatorLiveData<Boolean>().apply {
        addSource(_loadCourseStatus) {
            value = it is LoadStatus.Success
        }
    }
    val saveBtnVisible: LiveData<Boolean> = _saveBtnVisible


    /**
     * Full option list in load order. Editors never mutate it in place but always assign a new
     * list, and the identity checks in the filter rely on that.
     */
    private val courses =MutableLiveData<List<AliveCourseOptionVO>>()

    /**
     * A blank keyword passes courses through unchanged; any other keyword produces a filtered copy
     * off the main thread.
     */
    private val _visibleCourses = MediatorLiveData<List<AliveCourseOptionVO>>().apply {
        addSource(keyword) { currentKeyword ->
            if (currentKeyword.isNullOrBlank()) {
                value = courses.value
            } else {
                // Keyword filtering runs on a plain thread and hands the result back to the main
                // thread. It is case-insensitive, and courses with a null doTitle never match.
                val src = courses.value
                Thread {
                    val filtered = src?.filter {
                        it.courseVO.doTitle?.toUpperCase()?.contains(currentKeyword.toUpperCase()) == true
                    }
                    AndroidSchedulers.mainThread().scheduleDirect {
                        // Drops a stale result: if the user types "A" and then "AB" before the "A"
                        // thread finishes, keyword.value is "AB" by then and the "A" result is
                        // discarded.
                        if (keyword.value == currentKeyword && courses.value === src) value = filtered
                    }
                }.start()
            }
        }
        // Re-filters when the list changes, so that toggling a row or changing its slot while a
        // search is active still shows up.
        addSource(courses) {
            val currentKeyword = keyword.value
            if (currentKeyword.isNullOrBlank()) {
                value = it
            } else {
                Thread {
                    val filtered = it?.filter { courseOptionsVO ->
                        courseOptionsVO.courseVO.doTitle?.toUpperCase()?.contains(currentKeyword.toUpperCase()) == true
                    }
                    AndroidSchedulers.mainThread().scheduleDirect {
                        if (keyword.value == currentKeyword && courses.value === it) value = filtered
                    }
                }.start()
            }
        }
    }

    val visibleCourses:LiveData<List<AliveCourseOptionVO>> = _visibleCourses

    /**
     * Set inside the zip combiner on an io thread: the server slots in response order, then
     * homeworkTimeTag. Stays null until a load gets past the empty-data check.
     */
    var timeTags:List<TimeTag>?=null

    /**
     * SingleLiveEvent, so each save outcome is delivered once and not replayed to a new observer.
     */
    private val _saveCourseScheduleResult = SingleLiveEvent<Result<List<CourseVO>>>()
    val saveCourseScheduleResult: LiveData<Result<List<CourseVO>>> = _saveCourseScheduleResult

    /**
     * Tracks only the save request; loading of courses reports through loadCourseStatus instead.
     */
    private val _isLoading =MutableLiveData<Boolean>()

    val isLoading:LiveData<Boolean> = _isLoading

    /**
     * Each API proxy is created on first use, by loadCourses or save.
     */
    private val timeTagApi by lazy {
        RetrofitHelper.getClient().create(TimeTagApi::class.java)
    }
    private val courseOptionsApi by lazy {
        RetrofitHelper.getClient().create(TeacherCourseApi::class.java)
    }

    private val courseScheduleDetailApi by lazy {
        RetrofitHelper.getClient().create(CourseScheduleDetailApi::class.java)
    }

    /**
     * Holds both the load and the save subscriptions so that onCleared can cancel any that are
     * still running.
     */
    private val disposables = CompositeDisposable()

    init {
        loadCourses()
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun loadCourses(){
        // A teacherId of zero still passes; only a negative id or a missing model fails without
        // any request.
        if (classModel==null || classModel.teacherId<0){
            _loadCourseStatus.value = LoadStatus.Fail("数据异常")
            return
        }
       // zip emits only once both responses arrive. If either request fails, or the combiner
       // throws, onError receives it and no row is produced.
       Observable.zip(
           timeTagApi.get(),
           courseOptionsApi.courses(
               "http://api.example/lesson/getClassRoomNormal",
               1,
               classModel.teacherId,
               1,
               100000
           ),
           BiFunction<TimeTagResponse, TeacherCourseResponse, List<AliveCourseOptionVO>> { timeTagResponse, courseResponse ->
               if (timeTagResponse.data.isNullOrEmpty()) throw Exception("数据异常")
               val dstTimeTags = mutableListOf<TimeTag>()
               timeTagResponse.data!!.forEach {
                   // A null entry becomes a slot with id 0, the placeholder name and an empty
                   // time.
                   dstTimeTags.add(TimeTag(it?.id ?: 0, it?.name ?: "未知", it?.time ?: ""))
               }
               // the homework slot is always offered after the server's slots
               dstTimeTags.add(homeworkTimeTag)
               // Assigned before the course code check, so timeTags is already updated even when
               // the course response then fails.
               timeTags = dstTimeTags

               if (courseResponse.code != 200) throw Exception("服务器异常")
               // A missing data or list yields an empty list, which onNext reports as Empty.
               courseResponse.data?.list?.let {
                   it.map {
                       // Every row starts unchecked on day 1 with the first server slot;
                       // dstTimeTags[0] exists because the data check above guarantees at least
                       // one server entry. classRoomId and the date string are null.
                       AliveCourseOptionVO(
                               isChecked = false,
                               courseVO = CourseVO(
                                       it.id,
                                       it.cover,
                                       classModel.id,
                                       null,
                                       null,
                                       1,
                                       it.className,
                                       it.summary,
                                       classModel.teacherId,
                                       dstTimeTags[0]
                               )
                       )
                   }
               } ?: listOf<AliveCourseOptionVO>()
           }
       ).subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(object : Observer<List<AliveCourseOptionVO>> {
                   override fun onSubscribe(d: Disposable) {
                       disposables.add(d)
                       // Loading is published as soon as the subscription starts, before either
                       // request returns.
                       _loadCourseStatus.value = LoadStatus.Loading()
                   }

                   override fun onNext(t: List<AliveCourseOptionVO>) {
                       if (t.isNotEmpty()) {
                           _loadCourseStatus.value = LoadStatus.Success()
                       }else{
                           _loadCourseStatus.value = LoadStatus.Empty()
                       }
                      // Assigned even when empty, so any earlier list is replaced.
                      courses.value =t
                   }

                   override fun onError(e: Throwable) {
                       // IOException and HttpException get fixed messages; an exception thrown in
                       // the combiner shows its own message.
                       val msg = when (e) {
                           is IOException -> "网络连接异常"
                           is HttpException -> "服务器异常"
                           else -> e.message ?: "未知错误"
                       }
                       _loadCourseStatus.value = LoadStatus.Fail(msg)
                   }

                   override fun onComplete() {
                   }

               })
    }

    /**
     * Flips isChecked on every row whose id matches and keeps that row's CourseVO instance; other
     * rows are reused as they are.
     */
    fun attemptToCheckCourse(courseVO:CourseVO){
            courses.value = courses.value?.map {
                if (it.courseVO.id == courseVO.id) AliveCourseOptionVO(isChecked = !it.isChecked, courseVO = it.courseVO) else it
            }
    }

    /**
     * The new CourseVO is built from the argument rather than from the stored row, and no expiry
     * is passed, so expiredTime takes whatever the ten-argument constructor gives.
     */
    fun handleCourseDoSlot(courseVO: CourseVO, timeTag: TimeTag){
        courses.value = (
            courses.value?.map {
                if (it.courseVO.id == courseVO.id) {
                    AliveCourseOptionVO(
                    isChecked = it.isChecked,
                    courseVO = CourseVO(
                        courseVO.id,
                        courseVO.cover,
                        courseVO.classGradesId,
                        null,
                        null,
                        courseVO.doDay,
                        courseVO.doTitle,
                        courseVO.summary,
                        courseVO.teacherId,
                        timeTag
                    ))
                } else it
            }
        )
    }


    /**
     * Uses setValue, so this must be called on the main thread, as must the other course
     * editors.
     */
    fun setCourseExpiredTime(courseId: Int, timeTag: TimeTag, expired: Int){
        // Matches by id and copies every field from the stored row, replacing both the slot and
        // the expiry in one step.
        courses.value = courses.value?.map {
            if (it.courseVO.id == courseId) {
                AliveCourseOptionVO(
                    isChecked = it.isChecked,
                    courseVO = CourseVO(
                        it.courseVO.id,
                        it.courseVO.cover,
                        it.courseVO.classGradesId,
                        null,
                        null,
                        it.courseVO.doDay,
                        it.courseVO.doTitle,
                        it.courseVO.summary,
                        it.courseVO.teacherId,
                        timeTag,
                        expired
                    ))
            } else it
        }
    }

    /**
     * Keeps the argument's slot and expiry and changes only doDay; matched rows keep their checked
     * state.
     */
    fun setCourseDoDay(courseVO: CourseVO, day:Int){
        courses.value = (courses.value?.map {
            if (it.courseVO.id == courseVO.id) AliveCourseOptionVO(
                isChecked = it.isChecked,
                courseVO = CourseVO(
                        courseVO.id,
                        courseVO.cover,
                        courseVO.classGradesId,
                        null,
                        null,
                        day,
                        courseVO.doTitle,
                        courseVO.summary,
                        courseVO.teacherId,
                        courseVO.timeTag,
                        courseVO.expiredTime
                )
            ) else it
        })
    }

    fun attemptToCancelSearchMode() {
        // Writes only when search mode is currently true, so an extra cancel does not re-notify
        // observers or clear the keyword again.
        _isSearch.value?.takeIf { it }?.let {
            _isSearch.value = false
        }
    }

    fun attemptToEnableSearchMode(){
        // Always assigns, so observers are notified even if search mode is already on.
        _isSearch.value = true
    }

    fun search(keyword: String) {
        val oldKeyword = _keyword.value
        // search("math") followed by search("  ") leaves "math" in place; a keyword is cleared
        // only by leaving search mode.
        if (keyword.isBlank() || keyword == oldKeyword) return
        _keyword.value =keyword
    }

    fun save() {
        // A missing model or an id of zero or less produces a failure result without any network
        // call.
        val classId =classModel?.id?: -1
        if (classModel == null || classId <= 0) {
            _saveCourseScheduleResult.value = Result(null, false,"数据异常")
            return
        }
        val checkedCourses = courses.value?.filter {
            it.isChecked
        }
        if (checkedCourses.isNullOrEmpty()) {
            _saveCourseScheduleResult.value = Result(null, false,"请选择课程")
            return
        }
        val coursesJson = mutableListOf<String>()
        // Minute-formatted time plus ":00", computed once for all rows in this save.
        val now = dateFormat.format(Date(System.currentTimeMillis())) + ":00"
        checkedCourses.forEach { checkedCourse ->
            coursesJson.add(getCourseJson(now, checkedCourse.courseVO))
        }
        // srcCourses go after the checked rows, so with two checked rows and one source course the
        // body holds three objects in that order.
        srcCourses.forEach {
            coursesJson.add(getCourseJson(now, it))
        }
        val saveRequest = RetrofitHelper.getClient().create(SaveALiveCourseScheduleApi::class.java)
        // The body is a JSON array text built by joining the per-course objects with commas.
        saveRequest.save(classCoursesJson = "[${coursesJson.joinToString(",")}]")
                .map {
                    // A non-200 code becomes an exception carrying the server message, which
                    // reaches onError as the failure text.
                    if (it.code != 200) {
                        throw Exception(it.msg ?: "未知错误")
                    }
                    Any()
                }.flatMap {
                    // reload the whole schedule of the class after saving
                    courseScheduleDetailApi.grabCourses(classGradesId = classId, pageSize = 10000, page = 1)
                }.map {
                    val dstCourses = mutableListOf<CourseVO>()
                    if (it.code != 200) {
                        throw Exception("服务器异常")
                    }
                    // Keeps only courses whose bLive is not 1 and whose startTime is blank.
                    val courses = it.data?.list?.filter { course ->
                        !(course.bLive != null && course.bLive == 1) && (course.startTime.isNullOrBlank())
                    }
                    courses?.forEach { course ->
                        val dateStr = classModel.classOpenDate
                        // java.util.Date counts years from 1900 and months from 0, hence the +1900
                        // and +1. Day doDay is offset doDay-1 from the open date, so doDay 3 falls
                        // two days after it. A missing open date or a null offset gives the
                        // fallback label.
                        val executeDate = if (!TextUtils.isEmpty(dateStr)) {
                            val date = DayUtil.getDateByStr(classModel.classOpenDate)!!
                            DayUtil.getDateByDayOffset(
                                CalendarDate(date.year + 1900, date.month + 1, date.date),
                                course.doDay!! - 1
                            )?.let {
                                "计划:${it.year}-${it.month}-${it.day}${CourseScheduleDetailActivity.dayForWeek("${it.year}-${it.month}-${it.day}")}"
                            } ?: "计划:学生自行安排"
                        } else {
                            "计划:学生自行安排"
                        }
                        var targetTimeTag: TimeTag? =null
                        // Picks the loaded slot whose id equals doSlot and copies it; a null
                        // doSlot never matches.
                        for (timeTag in timeTags!!) {
                            if (course.doSlot!=null && course.doSlot == timeTag.id) {
                                targetTimeTag = TimeTag(timeTag.id, timeTag.name, timeTag.time)
                                break
                            }
                        }
                        // An unmatched or null doSlot falls back to a copy of the first loaded
                        // slot.
                        if (targetTimeTag == null) {
                            targetTimeTag = timeTags!![0].let {
                                TimeTag(it.id, it.name, it.time)
                            }
                        }
                        dstCourses.add(
                            CourseVO(
                                course.id,
                                course.cover,
                                course.classGradesId!!,
                                course.classRoomId!!,
                                executeDate,
                                course.doDay!!,
                                course.doTitle,
                                course.summary,
                                classModel.teacherId,
                                targetTimeTag,
                                course.work_time
                            )
                        )
                    }
                    // sortBy is stable, so courses on the same doDay keep the server order.
                    if (dstCourses.size > 1) {
                        dstCourses.sortBy {
                            it.doDay
                        }
                    }
                    dstCourses
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<CourseVO>> {
                    // Clears the loading flag before publishing the reloaded schedule as a
                    // success.
                    override fun onNext(t: List<CourseVO>) {
                        _isLoading.value =false
                        _saveCourseScheduleResult.value = Result(t, true)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        _isLoading.value = true
                    }

                    // Uses the same message mapping as loading, so a non-200 code in either step
                    // reports its own exception text.
                    override fun onError(e: Throwable) {
                        _isLoading.value = false
                        val msg = when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> e.message ?: "未知错误"
                        }
                        _saveCourseScheduleResult.value = Result(null, false,msg)
                    }

                    override fun onComplete() {
                    }

                })
    }


    /**
     * Builds one course object by string templating; doTitle and cover go through JSONObject.quote
     * for escaping, and a null doTitle becomes the quoted text "null". A missing slot sends doSlot
     * 100. With a null classRoomId the course id is sent as classRoomId and no id field is added;
     * otherwise the course id goes out as id. workTime is added only when expiredTime is set.
     * trimIndent removes the shared indentation, and the whitespace left inside the object does
     * not affect JSON parsing.
     */
    private fun getCourseJson(nowStr:String,course: CourseVO): String{
        return """
            
            {
                             "doSlot" :${course.timeTag?.id ?: 100},
                             "doDay" : ${course.doDay},
                              "classGradesId": ${course.classGradesId},
                             "doTitle" : ${JSONObject.quote(course.doTitle.toString())},
                              "classRoomId": ${if (course.classRoomId == null) course.id else course.classRoomId},
                              "cover" : ${JSONObject.quote(course.cover ?: "")},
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
                              "endTime": ""
                              ${if (course.expiredTime == null) "" else ",\"workTime\":${course.expiredTime}"}
                               ${if (course.classRoomId != null) ",\"id\":${course.id}" else ""}
                        }
            
        """.trimIndent()
    }
}
