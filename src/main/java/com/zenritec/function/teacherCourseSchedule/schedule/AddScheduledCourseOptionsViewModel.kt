/*
 * Backs a screen where a teacher picks not-yet-scheduled courses of a class, sets each one's type
 * and times, and saves them along with the courses already scheduled. On creation it loads the
 * teacher's courses, drops those already present in srcCourses, and publishes the rest as
 * unchecked options in courses. Check, type and time edits each rebuild the whole list and assign
 * it back to courses, so visibleCourses, which also follows the search keyword, recomputes from
 * it. save validates the checked options and builds one JSON array from the given scheduled
 * courses plus the selections. It then chains a group request, the save request and a reload of
 * the class schedule, and reports the reloaded list through saveCourseScheduleResult.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseSchedule.api.CourseScheduleDetailApi
import com.zenritec.function.teacherCourseSchedule.api.SaveLiveCourseScheduleApi
import com.zenritec.function.teacherCourseSchedule.api.ScheduledCourseGroupService
import com.zenritec.function.teacherCourseSchedule.api.TeacherCourseApi
import com.zenritec.function.teacherCourseSchedule.schedule.vo.DefaultScheduleCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.DefaultScheduleCourseVO
import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseVO
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseVO
import com.zenritec.function.teacherCourseSchedule.vo.ClassType

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat

import retrofit2.HttpException

/**
 * classModel supplies teacherId for loading and its id as the classroom id for saving. The
 * constructor srcCourses is only used to leave out courses that are already scheduled when the
 * list loads.
 */
@SuppressLint("SimpleDateFormat")
class AddScheduledCourseOptionsViewModel(private val classModel: ClassModel?, private val srcCourses : List<ScheduleCourseVO>) : ViewModel() {
    /**
     * Holds both the load and the save subscriptions so that onCleared can stop any request still
     * running.
     */
    private val disposables = CompositeDisposable()


    /**
     * Parses the times the user enters, to the minute, so that start and end can be compared as
     * epoch milliseconds. Text that does not match the pattern throws, and the time-edit methods
     * treat that as no time.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Set to true when the save chain subscribes and back to false on its result or error; course
     * loading reports through loadCourseStatus instead.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Fires once for each rejected time edit, when the new time does not parse or would not keep
     * end after start; the list stays unchanged in that case.
     */
    val modifyTimeFailAction : SingleLiveEvent<Any> = SingleLiveEvent()

    /**
     * Starts as false, so the keyword source below fires at once and keyword starts as an empty
     * string.
     */
    private val _isSearch  = MutableLiveData<Boolean>().apply {
        value = false
    }

    val isSearch: LiveData<Boolean> = _isSearch

    /**
     * Each time _isSearch becomes anything other than true, the keyword is reset to empty, which
     * makes visibleCourses fall back to the full list. Turning search on leaves the keyword as it
     * is until search is called.
     */
    private val _keyword = MediatorLiveData<String>().apply {
        addSource(_isSearch) {
            if (it != true){
                value = ""
            }
        }
    }

    val keyword: LiveData<String> = _keyword

    /**
     * Goes to Loading, then to Success or Empty depending on the list size, or to Fail with a
     * message. Fail is also set directly when classModel is missing or has a negative teacherId.
     */
    private val _loadCourseStatus = MutableLiveData<LoadStatus>()

    val loadCourseStatus: LiveData<LoadStatus> = _loadCourseStatus

    /**
     * True only while the last load ended in Success; Loading, Empty and Fail all hide the save
     * button.
     */
    private val _saveBtnVisible = MediatorLiveData<Boolean>().apply {
        addSource(_loadCourseStatus){
            value = it is LoadStatus.Success
        }
    }
    val saveBtnVisible: LiveData<Boolean> = _saveBtnVisible

    /**
     * Single source for the options on screen. Every edit replaces the whole list with new option
     * objects instead of changing items, so observers and the identity check in _visibleCourses
     * see a new value.
     */
    internal val courses = MutableLiveData<List<ScheduleCourseOption>>()

    /**
     * Recomputes whenever keyword or courses changes. A blank keyword passes the list through
     * unchanged. Otherwise a background thread keeps the options whose courseName contains the
     * keyword, ignoring case, and options with a null name never match. For example, the keyword
     * math keeps both Math A and Applied Maths.
     */
    private val _visibleCourses = MediatorLiveData<List<ScheduleCourseOption>>().apply {
        addSource(keyword) { keyword ->
                if (!keyword.isNullOrBlank()) {
                    val src = courses.value
                    Thread{
                        val filtered =
                            src?.filter { it.courseName?.toUpperCase()?.contains(keyword.toUpperCase()) == true }
                        AndroidSchedulers.mainThread().scheduleDirect {
                            // Publishes only if neither the keyword nor the list changed while
                            // filtering ran, so a late result for an older keyword or list is
                            // dropped. The list is compared by reference, which works because
                            // every edit assigns a new list.
                            if (_keyword.value == keyword && courses.value === src) value = filtered
                        }
                    }.start()
                } else {
                    value = courses.value
                }
        }
        // Runs the same filter when the list itself changes, for example after a check toggle
        // while a keyword is active, so the filtered view shows the updated options.
        addSource(courses){
            val srcCourses = it
            keyword.value.let {  keyword->
                if (!keyword.isNullOrBlank()){
                    Thread{
                        val filtered = srcCourses?.filter { it.courseName?.toUpperCase()?.contains(keyword.toUpperCase()) == true }
                        AndroidSchedulers.mainThread().scheduleDirect {
                            if (_keyword.value == keyword && courses.value === srcCourses) value = filtered
                        }
                    }.start()
                }else{
                    value = srcCourses
                }
            }
        }
    }
    val visibleCourses: LiveData<List<ScheduleCourseOption>> = _visibleCourses

    /**
     * Carries either a failed Result with a message from validation or from the chain, or a
     * successful Result holding the reloaded schedule.
     */
    private val _saveCourseScheduleResult = MutableLiveData<Result<List<ScheduleCourseVO>>>()

    val saveCourseScheduleResult : LiveData<Result<List<ScheduleCourseVO>>> = _saveCourseScheduleResult

    /**
     * Created on first use, which is the final reload step of save.
     */
    private val courseScheduleApi: CourseScheduleDetailApi by lazy {
        RetrofitHelper.getClient().create(CourseScheduleDetailApi::class.java)
    }

    /**
     * Loading starts as soon as the view model is created; observers attached later get the
     * current status and list from the LiveData values.
     */
    init {
        loadCourses()
    }


    /**
     * Can be called again to retry. Each call adds one more subscription to disposables and
     * replaces courses on success.
     */
    fun loadCourses(){

        if (classModel == null || classModel.teacherId < 0){
            _loadCourseStatus.value = LoadStatus.Fail("数据异常")
            return
        }

        // Asks for one page with a page size of 100000, so the whole course list arrives in a
        // single response.
        RetrofitHelper.getClient().create(TeacherCourseApi::class.java)
            .courses("http://server.example/lesson/getClassRoomNormal", 1,
                classModel.teacherId, 1, 100000)
            .map {
                // A non-200 code in the body becomes an error carrying the server message, which
                // ends in onError and a Fail status even though the HTTP call succeeded.
                if (it.code != 200){
                    throw java.lang.Exception(it.msg ?: "未知错误")
                }
                // A course is kept only if no course in srcCourses has a classroomId equal to its
                // id. Kept courses start unchecked, with no type and no times. Their courseId is
                // the server id and their classroomId stays null. A null data or list gives an
                // empty list.
                val entities = it.data?.list?.filter { entity->
                    //过滤已排课的课程
                    srcCourses.none { srcCourse ->
                        srcCourse.classroomId == entity.id
                    }
                }?.map { entity->
                    DefaultScheduleCourseOption(
                        isChecked = false,
                        courseName = entity.className ?: "未知课程",
                        courseCover = entity.cover,
                        courseId = entity.id,
                        classroomId = null,
                        startTime = null,
                        endTime = null,
                        courseType = null
                    )
                }  ?: emptyList()

                entities
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<List<ScheduleCourseOption>> {

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // The status is set before any result arrives, so the screen shows loading
                    // first.
                    _loadCourseStatus.value =  LoadStatus.Loading()
                }

                override fun onNext(t: List<ScheduleCourseOption>) {
                    // An empty list after filtering counts as Empty, even when the server returned
                    // courses that were all already scheduled.
                    if (!t.isEmpty()){
                        _loadCourseStatus.value = LoadStatus.Success()
                    }else{
                        _loadCourseStatus.value = LoadStatus.Empty()
                    }
                    courses.value = t
                }

                override fun onError(e: Throwable) {

                    // IO failures and HTTP error responses get fixed messages. Any other error,
                    // including the non-200 check in map, shows its own message or a fallback.
                    val errMsg  = when(e){
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }

                    _loadCourseStatus.value = LoadStatus.Fail(errMsg)
                }

            })
    }

    /**
     * Flips isChecked on the option with the same courseId and copies every other field, keeping
     * its class. Options of any other class pass through unchanged. When courses is null, it stays
     * null.
     */
    fun attemptToCheckCourse(option: ScheduleCourseOption){
        val map = courses.value?.map {
            if (it.courseId == option.courseId){
                when(it){
                    is LiveCourseOption ->{
                        LiveCourseOption(
                            isChecked = !it.isChecked, courseName = it.courseName,
                            courseCover = it.courseCover, courseId = it.courseId,
                            classroomId = it.classroomId,
                            liveCourseStartTime = it.liveCourseStartTime,
                            courseType = it.courseType
                        )
                    }
                    is DefaultScheduleCourseOption ->{
                        DefaultScheduleCourseOption(
                            isChecked = !it.isChecked, courseName = it.courseName,
                            courseCover = it.courseCover, courseId = it.courseId,
                            classroomId = it.classroomId,
                            startTime = it.startTime,
                            endTime = it.endTime,
                            courseType = it.courseType
                        )
                    }
                    else -> it
                }
            }else{
                it
            }
        }
        courses.value = map
    }

    /**
     * Writes only when search is on, so repeated cancels do not set off the keyword reset again.
     */
    fun attemptToCancelSearchMode(){
        if (_isSearch.value == true) {
            _isSearch.value = false
        }
    }

    fun attemptToEnableSearchMode(){
        _isSearch.value = true
    }

    /**
     * Blank keywords and a repeat of the current keyword are ignored, so clearing the text does
     * not bring back the full list; only leaving search mode resets the keyword.
     */
    fun search(keyword: String){
        if (keyword.isNullOrBlank() || keyword == _keyword.value) return
        _keyword.value = keyword
    }

    /**
     * Changes the matching option's type only if the type is different. Choosing Live builds a
     * LiveCourseOption with no start time. Any other type builds a DefaultScheduleCourseOption
     * that keeps its start and end only if the option already was one. For example, Homework to
     * LearningSelf keeps both times, while Live to Homework starts with none.
     */
    fun attemptToCheckCourseType(option: ScheduleCourseOption, courseType: ScheduleCourseType){
        val map = courses.value?.map {
            if (it.courseId == option.courseId && it.courseType != courseType){
                if (courseType == ScheduleCourseType.Live){
                    LiveCourseOption(isChecked = it.isChecked,courseName = it.courseName,
                        courseCover = it.courseCover,
                        courseId = it.courseId,
                        classroomId = it.classroomId,
                        liveCourseStartTime = null,
                        courseType = courseType)
                }else{
                    DefaultScheduleCourseOption(isChecked = it.isChecked,courseName = it.courseName,
                        courseCover = it.courseCover,
                        courseId = it.courseId,
                        classroomId = it.classroomId,
                        startTime = if(it is DefaultScheduleCourseOption) it.startTime else null,
                        endTime = if(it is DefaultScheduleCourseOption) it.endTime else null,
                        courseType = courseType)
                }
            }else{
                it
            }
        }

        courses.value = map
    }

    fun modifyCourseStartTime(courseId: Int, time: String){
        // Returns silently when no option has this courseId. A live option takes the time as
        // given, without parsing it.
        val option = courses.value?.firstOrNull { it.courseId == courseId } ?: return
        if (option is LiveCourseOption){
            courses.value = (courses.value?.map {
               if (it == option){
                   LiveCourseOption(isChecked = it.isChecked, courseName = it.courseName,
                        courseCover = it.courseCover, courseId = it.courseId,
                       classroomId = it.classroomId, liveCourseStartTime = time,
                       courseType = option.courseType)
               }else{
                   it
               }
            })
        }else if (option is DefaultScheduleCourseOption){

            // An end time that is missing or does not parse counts as no end, so any start that
            // parses is then accepted.
            val endTimeTs = try {
                dateFormat.parse(option.endTime ?: "")?.time
            }catch (e: Exception){
                null
            }
            val startTime  = try {
               dateFormat.parse(time)?.time
            } catch (e: Exception) {
                null
            }

            // The start is accepted only if it parses and is strictly before the end. For example,
            // with an end of 10:00 on the same day, a start of 10:00 is rejected and 09:59 is
            // accepted.
            if (startTime != null && (endTimeTs == null || endTimeTs > startTime)){
                courses.value = (courses.value?.map {
                    if (it == option){
                        DefaultScheduleCourseOption(isChecked = it.isChecked,
                            courseName = option.courseName,
                            courseCover = option.courseCover,
                            courseId = option.courseId,
                            classroomId = option.classroomId,
                            startTime = time,
                            endTime = option.endTime,
                            courseType = option.courseType)
                    }else{
                        it
                    }
                })
            }else{
                modifyTimeFailAction.value = Object()
            }
        }
    }

    /**
     * Applies only to a DefaultScheduleCourseOption; a live option or an unknown id returns
     * without firing the fail event.
     */
    fun modifyCourseEndTime(id: Int, time: String){
        val option = courses.value?.find { it.courseId == id}
        if (option !is DefaultScheduleCourseOption) return
        val endTime  = try {
            dateFormat.parse(time)?.time
        } catch (e: Exception) {
            null
        }

        val startTimeTs =  try {
            dateFormat.parse(option.startTime ?: "")?.time
        }catch (e: Exception){
            null
        }

        // The end must parse and be strictly after a start that parses. A missing or unparsable
        // start lets any end that parses through.
        if (endTime != null && (startTimeTs == null || endTime > startTimeTs)){

            courses.value = (courses.value?.map {
                if (it == option){
                    DefaultScheduleCourseOption(isChecked = it.isChecked,
                        courseName = option.courseName,
                        courseCover = option.courseCover,
                        courseId = option.courseId,
                        classroomId = option.classroomId,
                        startTime = option.startTime,
                        endTime = time,
                        courseType = option.courseType)
                }else{
                    it
                }
            })
        }else{
            modifyTimeFailAction.value = Object()
        }
    }

    /**
     * The srcCourses parameter, not the constructor list, supplies the already scheduled courses
     * that are sent again alongside the new selections.
     */
    fun save(srcCourses: List<ScheduleCourseVO>){

        val classroomId = classModel?.id

        // Save uses the class id as the classroom id; a null model or a negative id fails at once,
        // with no request.
        if (classroomId == null || classroomId < 0){
            _saveCourseScheduleResult.value = Result(null, false, "数据异常")
            return
        }

        val courses  = courses.value

        if (courses.isNullOrEmpty()){
            _saveCourseScheduleResult.value = Result(null, false, "请选择课程")
            return
        }


        val selected = ArrayList<ScheduleCourseOption>()

        var flagInvalidTime = false
        var flagInvalidType = false

        // Checks run in list order and stop at the first checked option with a problem. A checked
        // live option needs a start time, and a checked default option needs both times; for each
        // option the time check comes before the type check. Unchecked options are skipped without
        // any checks.
        courses@ for (option in courses){

            if (option.isChecked){
                val flagLiveCourseTimeInvalid = option is LiveCourseOption && option.liveCourseStartTime == null
                val flagDefaultCourseTimeInvalid = option is DefaultScheduleCourseOption && (option.startTime == null || option.endTime == null)
                if (flagLiveCourseTimeInvalid||flagDefaultCourseTimeInvalid){
                    //存在未设置时间的课程
                    flagInvalidTime = true
                    break@courses
                }else if(option.courseType == null){
                    flagInvalidType = true
                    break@courses
                }else{
                    selected.add(option)
                }
            }
        }
        if (flagInvalidTime){
            _saveCourseScheduleResult.value =  Result(null, false, "请先设置时间")
            return
        }else if (flagInvalidType){
            _saveCourseScheduleResult.value =  Result(null, false, "请先设置课程类型")
            return
        }

        // Reached when the list has options but none of them is checked.
        if (selected.isEmpty()){
            _saveCourseScheduleResult.value =  Result(null, false, "请选择课程")
            return
        }

        // Already scheduled courses go first, then the new selections. Blank strings returned for
        // other option classes are skipped.
        val coursesJSonList  = ArrayList<String>()

        for (it in srcCourses){
            val temp = getCourseJson(classroomId,it)
            if (temp.isNotBlank()){
                coursesJSonList.add(temp)
            }
        }
        for (it in selected){
            val json = getOptionJson(classroomId,it)
            if (json.isNotBlank()){
                coursesJSonList.add(json)
            }
        }
        // The entries are joined by commas inside brackets; with no scheduled courses and one
        // selection, the array holds a single object.
        val committedJSon = "[" + coursesJSonList.joinToString(",") + "]"

        val groupService = RetrofitHelper.getClient().create(ScheduledCourseGroupService::class.java)

        // The group request runs first, with the class name or, when that name is null, a fallback
        // name built from the class id. The owner is the logged-in user's mobile number, or an
        // empty string.
        groupService.getGroupId(id = classroomId,
            owner = QuasaraApplication.user?.mobile ?: "",
            name = classModel?.classGradesName ?: "班级${classroomId}直播群")
            .map {
                // The group response body is not used; a non-200 code stops the chain before
                // anything is saved.
                if (it.code != 200){
                    throw java.lang.Exception("保存失败")
                }
            }
            .flatMap {
                RetrofitHelper.getClient().create(SaveLiveCourseScheduleApi::class.java)
                    .save(classCoursesJson = committedJSon)
            }
            .flatMap {
                // After a 200 from the save request, the whole schedule of the class is fetched as
                // one page of up to 10000, so the result reflects what the server now holds.
                if (it.code != 200){
                  throw java.lang.Exception("服务器异常")
                }
                courseScheduleApi.grabCourses(classGradesId = classroomId, pageSize = 10000, page = 1)
            }
            .map {
                if (it.code != 200){
                    throw java.lang.Exception(it.msg ?: "未知错误")
                }
                // The class type is worked out once for the whole reloaded list and decides
                // whether its entries are editable.
                val classType = getClassType(classModel)

                // Keeps only entries that are live with a live date, or that have a start time.
                // doSlot 700 maps to Live, 900 to Homework, and any other value, such as 200, to
                // LearningSelf. A missing liveMode becomes 1, and a liveStatus of 1 marks the
                // entry completed.
                val filterOnAirEntity: List<ScheduleCourseVO>? = it.data?.list
                    ?.filter { (it.bLive == 1 && !it.liveDodate.isNullOrBlank()) || !it.startTime.isNullOrBlank() }
                    ?.mapIndexed { _, c ->
                        val courseType = when (c.doSlot) {
                            700 -> ScheduleCourseType.Live
                            900 -> ScheduleCourseType.Homework
                            else -> ScheduleCourseType.LearningSelf
                        }
                        if (courseType == ScheduleCourseType.Live){
                            LiveCourseVO(
                                courseName = c.doTitle ?: "未知课程",
                                courseCover = c.cover,
                                courseId = c.id,
                                classroomId = c.classRoomId,
                                liveCourseStartTime = c.liveDodate,
                                courseType = courseType,
                                editable = classType === ClassType.PersonalNormalClass || classType === ClassType.PersonalElectricClass,
                                liveMode = c.liveMode ?: 1,
                                completed = c.liveStatus == 1
                            )
                        }else{
                            DefaultScheduleCourseVO(
                                courseName = c.doTitle ?: "未知课程",
                                courseCover = c.cover,
                                courseId = c.id,
                                classroomId = c.classRoomId,
                                courseType = courseType,
                                editable = classType === ClassType.PersonalNormalClass || classType === ClassType.PersonalElectricClass,
                                completed = c.liveStatus == 1,
                                startTime = c.startTime,
                                endTime = c.endTime
                            )
                        }
                    }

                filterOnAirEntity ?: emptyList()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ScheduleCourseVO>>{

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                // On success, saveCourseScheduleResult carries the reloaded schedule, not the list
                // that was submitted.
                override fun onNext(t: List<ScheduleCourseVO>) {
                    _isLoading.value = false
                    _saveCourseScheduleResult.value = Result(t, true)
                }

                override fun onError(e: Throwable) {

                    _isLoading.value = false
                    // Unlike loading, errors other than IO and HTTP always show the generic
                    // message, so the messages thrown for non-200 codes above are not shown.
                    val errMsg  = when(e){
                        is IOException -> "网络连接异常"
                        is HttpException-> "服务器异常"
                        else -> "未知错误"
                    }
                    _saveCourseScheduleResult.value =  Result(null, false, errMsg)
                }

            })

    }

    // 转义 JSON 字符串中的反斜杠和双引号
    private fun escapeJson(value: Any?): String {
        // Backslashes are replaced first, so the backslashes added before quotes are not doubled
        // again. For example, say "hi" becomes say \"hi\", and a null value becomes the text null.
        return value.toString().replace("\\", "\\\\").replace("\"", "\\\"")
    }

    /**
     * Turns an already scheduled course back into a JSON object. Its course type must be set and
     * picks doSlot 700, 200 or 900. classRoomId falls back to courseId when classroomId is null,
     * and an id field holding courseId is added only when classroomId is present. Live courses
     * keep their own liveMode. Times go in unescaped, so a null time becomes the text null inside
     * quotes.
     */
    private fun getCourseJson(classGradeId : Int, course: ScheduleCourseVO): String {

        val doSlot = when (course.courseType!!) {
            ScheduleCourseType.Live -> 700
            ScheduleCourseType.LearningSelf -> 200
            ScheduleCourseType.Homework -> 900
        }
        return when(course){
            is LiveCourseVO ->{
                """
            {
                 "doSlot" : $doSlot,
                 "doDay" : 0,
                  "classGradesId" : $classGradeId ,
                  "doTitle" : "${escapeJson(course.courseName)}",
                  "classRoomId": "${if(course.classroomId == null) course.courseId else course.classroomId}",
                  "cover" : "${escapeJson(course.courseCover ?: "")}",
                  "liveDodate" : "${course.liveCourseStartTime}",
                  "createTime" : "${System.currentTimeMillis()}",
                  "takePcture" : 0,
                  "liveMode" : ${course.liveMode},
                  "bLive": 1,
                  "picTime": 5${if (course.classroomId != null) ",\"id\":${course.courseId}" else ""}
            }

        """.trimIndent()
            }
            is DefaultScheduleCourseVO ->{
                """
            {
                 "doSlot" : $doSlot,
                 "doDay" : 0,
                  "classGradesId" : $classGradeId ,
                  "doTitle" : "${escapeJson(course.courseName)}",
                  "classRoomId": "${if(course.classroomId == null) course.courseId else course.classroomId}",
                  "cover" : "${escapeJson(course.courseCover ?: "")}",
                  "liveDodate" : "",
                  "createTime" : "${System.currentTimeMillis()}",
                  "takePcture" : 0,
                  "bLive": 0,
                  "picTime": 5,
                  "liveMode": 1,
                  "liveDodate": "${course.startTime}",
                  "startTime": "${course.startTime}",
                  "endTime": "${course.endTime}"${if (course.classroomId != null) ",\"id\":${course.courseId}" else ""}
            }

        """.trimIndent()
            }
            else -> ""
        }

    }

    /**
     * Builds a new selection in the same shape as getCourseJson, with liveMode fixed at 1; save
     * has already rejected checked options without a type or time. Options from loadCourses have a
     * null classroomId, so for courseId 42 the object sends classRoomId "42" and no id field.
     */
    private fun getOptionJson(classGradeId: Int, option: ScheduleCourseOption):String{

        val doSlot = when (option.courseType!!) {
            ScheduleCourseType.Live -> 700
            ScheduleCourseType.LearningSelf -> 200
            ScheduleCourseType.Homework -> 900
        }

        return when(option){
            is LiveCourseOption ->{
                """
            {
                 "doSlot" : $doSlot,
                 "doDay" : 0,
                  "classGradesId" : $classGradeId ,
                  "doTitle" : "${escapeJson(option.courseName)}",
                  "classRoomId": "${if(option.classroomId == null) option.courseId else option.classroomId}",
                  "cover" : "${escapeJson(option.courseCover ?: "")}",
                  "liveDodate" : "${option.liveCourseStartTime}",
                  "createTime" : "${System.currentTimeMillis()}",
                  "takePcture" : 0,
                  "liveMode" : 1,
                  "bLive": 1,
                  "picTime": 5${if (option.classroomId != null) ",\"id\":${option.courseId}" else ""}
            }

        """.trimIndent()
            }
            is DefaultScheduleCourseOption ->{
                """
            {
                 "doSlot" : $doSlot,
                 "doDay" : 0,
                  "classGradesId" : $classGradeId ,
                  "doTitle" : "${escapeJson(option.courseName)}",
                  "classRoomId": "${if(option.classroomId == null) option.courseId else option.classroomId}",
                  "cover" : "${escapeJson(option.courseCover ?: "")}",
                  "createTime" : "${System.currentTimeMillis()}",
                  "takePcture" : 0,
                  "bLive": 0,
                  "picTime": 5,
                  "liveDodate": "${option.startTime}",
                  "startTime": "${option.startTime}",
                   "liveMode" : 1,
                    "endTime": "${option.endTime}"${if (option.classroomId != null) ",\"id\":${option.courseId}" else ""}
            }

        """.trimIndent()
            }
            else -> ""
        }
    }

    /**
     * Compares the logged-in teacher with the owner of the class. No model or no logged-in teacher
     * gives InvalidClass, and another teacher's class gives OthersClass. An owned class is
     * electric when gradesType is eleClass and normal otherwise, and only these two make reloaded
     * courses editable.
     */
    private fun getClassType(classModel: ClassModel?): ClassType {
        val teacherId = QuasaraApplication.user?.teacher?.id
        if (classModel == null || teacherId == null){
            return ClassType.InvalidClass
        }else if (classModel.teacherId != teacherId){
            return ClassType.OthersClass
        }else if (classModel.gradesType == "eleClass") {
            return ClassType.PersonalElectricClass
        }
        return ClassType.PersonalNormalClass
    }

    /**
     * Stops any load or save still running, so no result is delivered after the view model is
     * gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
