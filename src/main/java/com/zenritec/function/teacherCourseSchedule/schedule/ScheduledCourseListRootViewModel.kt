/*
 * Loads the scheduled courses of one class and lets the teacher who owns it change a course's
 * start time, end time or live mode, delete a course, fetch a course remark, or fetch a chat group
 * id before launching a class. Every server call has the same shape: check inputs on the caller's
 * thread, build a Retrofit RxJava request, check the response code in map on the io scheduler, and
 * publish a Result or LoadStatus through LiveData on the main thread. The _courses list is the
 * shared state. loadCourses fills it, each edit rebuilds the whole schedule from it as a JSON
 * array and swaps in the edited entry once the save succeeds, and deleteCourse filters it. Every
 * subscription goes into one CompositeDisposable, which onCleared empties.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseSchedule.api.CourseScheduleDetailApi
import com.zenritec.function.teacherCourseSchedule.api.DeleteCourseFromSchedule
import com.zenritec.function.teacherCourseSchedule.api.GetGroupId
import com.zenritec.function.teacherCourseSchedule.api.SaveLiveCourseScheduleApi
import com.zenritec.function.teacherCourseSchedule.api.TeacherCourseRemarkApi
import com.zenritec.function.teacherCourseSchedule.schedule.vo.DefaultScheduleCourseVO
import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseVO
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseVO
import com.zenritec.function.teacherCourseSchedule.vo.ClassType
import com.zenritec.function.teacherCourseSchedule.vo.LaunchClassParam
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The constructor's classModel may be null; every method that needs a class id or teacher id
 * checks it first and reports a failure message instead of calling the server. The public methods
 * set LiveData with .value both in their early checks and in onSubscribe, which runs synchronously
 * at subscribe time, so they must be called from the main thread.
 */
class ScheduledCourseListRootViewModel(
    private val classModel: ClassModel?
) : ViewModel() {
    /**
     * Each Observer adds its Disposable here in onSubscribe, so onCleared can cancel every request
     * still in flight, whichever method started it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Moves to Loading when the load subscribes, then to Success or Empty depending on whether the
     * list has entries, or to Fail with a message; deleteCourse also sets it so that removing the
     * last course shows Empty.
     */
    private val _loadCoursesStatus = MutableLiveData<LoadStatus>()
    /**
     * The list on screen and the only source used to find a course by id and to build the JSON
     * sent on every save, so it must hold the whole schedule, not a filtered view.
     */
    private val _courses = MutableLiveData<List<ScheduleCourseVO>>()
    /**
     * Used only to turn start and end strings into millisecond values for comparison; a string
     * that does not match this pattern makes parse throw, and the callers turn that into null.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Set to true in onSubscribe and back to false in onNext or onError by every request except
     * loadCourses, which reports progress through the load status instead.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _getClassGroupIdResult = SingleLiveEvent<Result<LaunchClassParam>>()
    val getClassGroupIdResult: LiveData<Result<LaunchClassParam>> = _getClassGroupIdResult

    /**
     * Unlike the other results this is a plain MutableLiveData, so the last save result stays held
     * for new observers; all three modify methods and their early check failures write to it.
     */
    private val _saveCourseScheduleResult = MutableLiveData<Result<Any>>()
    val saveCourseScheduleResult: LiveData<Result<Any>> = _saveCourseScheduleResult

    private val _deleteCourseResult = SingleLiveEvent<Result<Any>>()
    val deleteCourseResultResult: LiveData<Result<Any>> = _deleteCourseResult

    private val _getCourseRemarkResult = SingleLiveEvent<Result<TeacherCourseRemarkModel>>()
    val getCourseRemarkResult: LiveData<Result<TeacherCourseRemarkModel>> = _getCourseRemarkResult

    fun loadStatusLiveData(): LiveData<LoadStatus> {
        return _loadCoursesStatus
    }

    fun courses(): LiveData<List<ScheduleCourseVO>> = _courses

    /**
     * Loading starts as soon as the ViewModel is built, so a null classModel leaves the screen in
     * Fail before any observer attaches.
     */
    init {
        loadCourses()
    }

    /**
     * Can be called again to refresh; each call replaces the list and status once the response
     * arrives and adds another disposable to the shared set.
     */
    fun loadCourses() {
        // Without a class there is nothing to query, so the status goes straight to Fail and no
        // request is made.
        classModel ?: run {
            _loadCoursesStatus.value = LoadStatus.Fail("数据异常")
            return
        }

        val classId = classModel!!.id

        // Asks for page 1 with a page size of 10000, so the whole schedule is expected in a single
        // response and no further pages are ever requested.
        RetrofitHelper.getClient()
            .create(CourseScheduleDetailApi::class.java)
            .grabCourses(classGradesId = classId, pageSize = 10000, page = 1)
            .map { result ->
                if (result.code != 200) {
                    throw Exception(result.msg ?: "未知错误")
                }

                // Computed once per response; only the owner's personal classes make the courses
                // editable.
                val gradesType = getClassType(classModel)

                // A course is kept if it is live with a non-blank liveDodate or has a non-blank
                // startTime. For example, bLive 1 with a blank liveDodate but a set startTime
                // passes through the second test, while bLive 0 with a blank startTime is dropped.
                result.data?.list?.filter {
                    (it.bLive == 1 && !it.liveDodate.isNullOrBlank()) ||
                            (!it.startTime.isNullOrBlank())
                }?.takeIf {
                    // An empty filtered list becomes null here and then emptyList() at the end, so
                    // a missing list, a missing data field and a fully filtered list all reach
                    // onNext as an empty list and show Empty.
                    it.isNotEmpty()
                }?.map {
                    // Slot 700 maps to Live and 900 to Homework; any other value maps to
                    // LearningSelf. getDefaultScheduleCourseJSon writes LearningSelf back as 200,
                    // so such a course is saved with slot 200 whatever slot it was loaded with.
                    val courseType = when (it.doSlot) {
                        700 -> ScheduleCourseType.Live
                        900 -> ScheduleCourseType.Homework
                        else -> ScheduleCourseType.LearningSelf
                    }

                    // True only when the current teacher owns the class, whether it is electric or
                    // normal; classes owned by others and invalid classes are read-only.
                    val editable =
                        gradesType == ClassType.PersonalNormalClass || gradesType == ClassType.PersonalElectricClass

                    // Live courses carry liveDodate as their single time and default liveMode to 1
                    // when it is absent; all other kinds carry separate start and end times. In
                    // both cases completed is true only when liveStatus equals 1.
                    if (courseType == ScheduleCourseType.Live) {
                        LiveCourseVO(
                            courseName = it.doTitle ?: "未知课程",
                            courseCover = it.cover,
                            liveCourseStartTime = it.liveDodate,
                            courseId = it.id,
                            classroomId = it.classRoomId,
                            courseType = courseType,
                            editable = editable,
                            liveMode = it.liveMode ?: 1,
                            completed = it.liveStatus != null && it.liveStatus == 1,
                        )
                    } else {
                        DefaultScheduleCourseVO(
                            courseName = it.doTitle ?: "未知课程",
                            courseCover = it.cover,
                            startTime = it.startTime,
                            endTime = it.endTime,
                            completed = it.liveStatus != null && it.liveStatus == 1,
                            courseType = courseType,
                            editable = editable,
                            courseId = it.id,
                            classroomId = it.classRoomId,
                        )
                    }
                } ?: emptyList()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ScheduleCourseVO>> {
                // Runs synchronously when subscribe is called, before the io thread starts the
                // request, so Loading is visible at once.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _loadCoursesStatus.value = LoadStatus.Loading()
                }

                // The status is set before the list, so observers of the status react before the
                // new list arrives.
                override fun onNext(t: List<ScheduleCourseVO>) {
                    if (t.isNotEmpty()) {
                        _loadCoursesStatus.value = LoadStatus.Success()
                    } else {
                        _loadCoursesStatus.value = LoadStatus.Empty()
                    }
                    _courses.value = t
                }

                // Network failures and HTTP errors get their own messages; everything else,
                // including a non-200 code thrown in map, shows the generic text.
                override fun onError(e: Throwable) {
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> "未知错误"
                    }
                    _loadCoursesStatus.value = LoadStatus.Fail(errorMsg)
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Compares the class owner with the logged-in teacher. For example, teacherId 5 with current
     * teacher id 5 and gradesType "eleClass" gives PersonalElectricClass, any other gradesType
     * gives PersonalNormalClass, current teacher id 6 gives OthersClass, and no logged-in teacher
     * or no classModel gives InvalidClass.
     */
    fun getClassType(classModel: ClassModel?): ClassType {
        val ownerId = classModel?.teacherId ?: return ClassType.InvalidClass
        return if (QuasaraApplication.user?.teacher?.id == null) {
            ClassType.InvalidClass
        } else if (ownerId == QuasaraApplication.user!!.teacher!!.id) {
            if (classModel.gradesType == "eleClass") {
                ClassType.PersonalElectricClass
            } else {
                ClassType.PersonalNormalClass
            }
        } else {
            ClassType.OthersClass
        }
    }

    /**
     * Uses the classModel passed in rather than the constructor's. It checks the class id, both
     * course ids and the user's mobile in that order and reports the first failure without calling
     * the server. On success it publishes everything needed to launch the class.
     */
    fun getClassGroupId(classModel: ClassModel?, course: ScheduleCourseVO?) {
        val classId = classModel?.id

        if (classId == null || classId <= 0) {
            _getClassGroupIdResult.value = Result(null, false, "班级异常")
            return
        }

        val courseId = course?.courseId
        val classroomId = course?.classroomId
        if (courseId == null || courseId <= 0 || classroomId == null || classroomId <= 0) {
            _getClassGroupIdResult.value = Result(null, false, "课程异常")
            return
        }

        // The mobile number is sent as the group owner; a missing user or mobile becomes an empty
        // string and is rejected just below.
        val currentId = QuasaraApplication.user?.mobile ?: ""

        if (currentId.isEmpty()) {
            _getClassGroupIdResult.value = Result(null, false, "帐号异常")
            return
        }

        // classModel cannot be null here, because classId came from it and passed the check above.
        val className = classModel!!.classGradesName ?: "班级"

        RetrofitHelper.getClient()
            .create(GetGroupId::class.java)
            .get(id = classId, owner = currentId, name = className)
            .map {
                // A 200 response with a null or empty group id still counts as a failure, and its
                // message reaches the UI because onError below falls back to e.message.
                val groupId = it.data?.groupId
                if (it.code != 200 || groupId.isNullOrEmpty()) {
                    throw Exception(it.msg ?: "未知错误")
                } else {
                    groupId
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: String) {
                    _isLoading.value = false
                    // Combines the ids checked before the request with the group id returned by
                    // the server.
                    _getClassGroupIdResult.value = Result(
                        LaunchClassParam(
                            classId = classId,
                            courseId = courseId,
                            classroomId = classroomId,
                            groupId = t,
                            courseName = course!!.courseName,
                        ), true
                    )
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _getClassGroupIdResult.value = Result(null, false, errorMsg)
                }
            })
    }

    /**
     * Replaces the list without contacting the server or changing the load status; later edits
     * build their JSON from whatever list was set here.
     */
    fun setCourses(courses: List<ScheduleCourseVO>?) {
        _courses.value = courses
    }

    /**
     * Saves the whole schedule with one course's start time replaced, then updates that entry
     * locally. If no course has this id, nothing is sent and no result is published.
     */
    fun modifyCourseStartTime(courseId: Int, time: String) {
        val classId = classModel?.id
        if (classId == null || classId < 0) {
            _saveCourseScheduleResult.value = Result(null, false, "数据异常")
            return
        }

        val srcCourses = _courses.value
        val courseVO = srcCourses?.firstOrNull {
            it.courseId == courseId
        }

        if (courseVO != null) {
            // Only non-live courses are checked against their end time; a live course has a single
            // time and is sent without any time check.
            if (courseVO is DefaultScheduleCourseVO) {
                val endTime = courseVO.endTime
                // A null or unparsable end time becomes null, which skips the end comparison below
                // rather than rejecting the edit.
                val endTimeStamp = try {
                    dateFormat.parse(endTime)!!.time
                } catch (throwable: Exception) {
                    null
                }
                val startTimeStamp = try {
                    dateFormat.parse(time)!!.time
                } catch (throwable: Exception) {
                    null
                }

                if (startTimeStamp == null) {
                    _saveCourseScheduleResult.value = Result(null, false, "请设置有效的截至时间")
                    return
                }

                // Equal times pass. If the new start parses to 2000 ms and the end to 1000 ms,
                // 1000 < 2000 and the edit is rejected before any request.
                if (endTimeStamp != null && endTimeStamp < startTimeStamp) {
                    _saveCourseScheduleResult.value = Result(null, false, "开始时间不能大于截至时间")
                    return
                }
            }

            // Every course in the current list is sent, and only the one with the matching id
            // carries the new time; both JSON builders always return non-blank text, so no course
            // is left out.
            val courseJSons = mutableListOf<String>()

            if (!srcCourses.isNullOrEmpty()) {
                srcCourses.forEach {
                    if (it is LiveCourseVO) {
                        // Live courses other than the edited one keep their own start time, and a
                        // null start time is sent as an empty string.
                        val startTime = if (it.courseId != courseId) {
                            it.liveCourseStartTime
                        } else {
                            time
                        }

                        getLiveCourseJson(classId, it, startTime ?: "").let { json ->
                            if (json.isNotBlank()) {
                                courseJSons.add(json)
                            }
                        }
                    } else if (it is DefaultScheduleCourseVO) {
                        val startTime = if (it.courseId != courseId) {
                            it.startTime ?: ""
                        } else {
                            time
                        }

                        getDefaultScheduleCourseJSon(classId, it, startTime, it.endTime ?: "").let { json ->
                            if (json.isNotBlank()) {
                                courseJSons.add(json)
                            }
                        }
                    }
                }
            }

            // Joins the objects into one JSON array. For example, two courses give
            // "[{...},{...}]"; the list cannot be empty here because courseVO was found in it.
            val committedJSon = "[${courseJSons.joinToString(",")}]"

            RetrofitHelper.getClient()
                .create(SaveLiveCourseScheduleApi::class.java)
                .save(classCoursesJson = committedJSon)
                .map {
                    if (it.code != 200) {
                        throw Exception("服务器异常")
                    } else {
                        _courses.value?.map { vo ->
                            if (vo == courseVO) {
                                when (vo) {
                                    is LiveCourseVO -> {
                                        LiveCourseVO(
                                            courseName = vo.courseName,
                                            courseCover = vo.courseCover,
                                            courseId = vo.courseId,
                                            classroomId = vo.classroomId,
                                            liveCourseStartTime = time,
                                            courseType = vo.courseType,
                                            editable = vo.editable,
                                            liveMode = vo.liveMode,
                                            completed = vo.completed,
                                        )
                                    }
                                    is DefaultScheduleCourseVO -> {
                                        DefaultScheduleCourseVO(
                                            courseName = vo.courseName,
                                            courseCover = vo.courseCover,
                                            courseId = vo.courseId,
                                            classroomId = vo.classroomId,
                                            courseType = vo.courseType,
                                            editable = vo.editable,
                                            startTime = time,
                                            endTime = vo.endTime,
                                            completed = vo.completed,
                                        )
                                    }
                                    else -> vo
                                }
                            } else {
                                vo
                            }
                        } ?: emptyList()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<ScheduleCourseVO>> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        _isLoading.value = true
                    }

                    // The refreshed list replaces the displayed one and also travels in the
                    // success result.
                    override fun onNext(t: List<ScheduleCourseVO>) {
                        _isLoading.value = false
                        _courses.value = t
                        _saveCourseScheduleResult.value = Result(t, true)
                    }

                    override fun onError(e: Throwable) {
                        _isLoading.value = false
                        val errorMsg = when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> "未知错误"
                        }
                        _saveCourseScheduleResult.value = Result(null, false, errorMsg)
                    }

                    override fun onComplete() {

                    }

                })
        }
    }

    /**
     * Same save flow as modifyCourseStartTime, but only for non-live courses. A live course or an
     * unknown id sends nothing and publishes no result.
     */
    fun modifyCourseEndTime(courseId: Int, time: String) {
        val classId = classModel?.id
        if (classId == null || classId < 0) {
            _saveCourseScheduleResult.value = Result(null, false, "数据异常")
            return
        }

        val srcCourses = _courses.value
        val courseVO = srcCourses?.firstOrNull {
            it.courseId == courseId
        }

        if (courseVO is DefaultScheduleCourseVO) {
            val startTime = courseVO.startTime
            // A null or unparsable start time skips the ordering check, so only the new end time
            // has to parse.
            val startTimeStamp = try {
                dateFormat.parse(startTime)!!.time
            } catch (throwable: Exception) {
                null
            }
            val endTimeStamp = try {
                dateFormat.parse(time)!!.time
            } catch (throwable: Exception) {
                null
            }

            if (endTimeStamp == null) {
                _saveCourseScheduleResult.value = Result(null, false, "请设置有效的截至时间")
                return
            }

            // Equal times pass; an end earlier than the start is rejected before any request.
            if (startTimeStamp != null && endTimeStamp < startTimeStamp) {
                _saveCourseScheduleResult.value = Result(null, false, "开始时间不能大于截至时间")
                return
            }

            val courseJSons = mutableListOf<String>()

            if (!srcCourses.isNullOrEmpty()) {
                srcCourses.forEach {
                    if (it is LiveCourseVO) {
                        // Live courses are resent with their current start time unchanged.
                        getLiveCourseJson(classId, it, it.liveCourseStartTime ?: "").let { json ->
                            if (json.isNotBlank()) {
                                courseJSons.add(json)
                            }
                        }
                    } else if (it is DefaultScheduleCourseVO) {
                        // Only the matching course gets the new end time; the others keep theirs,
                        // and null is sent as an empty string.
                        val endTime = if (it.courseId != courseId) {
                            it.endTime ?: ""
                        } else {
                            time
                        }

                        getDefaultScheduleCourseJSon(classId, it, it.startTime ?: "", endTime).let { json ->
                            if (json.isNotBlank()) {
                                courseJSons.add(json)
                            }
                        }
                    }
                }
            }

            val committedJSon = "[${courseJSons.joinToString(",")}]"

            RetrofitHelper.getClient()
                .create(SaveLiveCourseScheduleApi::class.java)
                .save(classCoursesJson = committedJSon)
                .map {
                    if (it.code != 200) {
                        throw Exception("服务器异常")
                    } else {
                        // Rebuilds only the edited entry with the new end time and its original
                        // start time; other entries are reused.
                        _courses.value?.map { vo ->
                            if (vo == courseVO) {
                                when (vo) {
                                    is DefaultScheduleCourseVO -> {
                                        DefaultScheduleCourseVO(
                                            courseName = vo.courseName,
                                            courseCover = vo.courseCover,
                                            courseId = vo.courseId,
                                            classroomId = vo.classroomId,
                                            courseType = vo.courseType,
                                            editable = vo.editable,
                                            startTime = vo.startTime,
                                            endTime = time,
                                            completed = vo.completed,
                                        )
                                    }
                                    else -> vo
                                }
                            } else {
                                vo
                            }
                        } ?: emptyList()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<ScheduleCourseVO>> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        _isLoading.value = true
                    }

                    override fun onNext(t: List<ScheduleCourseVO>) {
                        _isLoading.value = false
                        _courses.value = t
                        _saveCourseScheduleResult.value = Result(t, true)
                    }

                    override fun onError(e: Throwable) {
                        _isLoading.value = false
                        val errorMsg = when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> "未知错误"
                        }
                        _saveCourseScheduleResult.value = Result(null, false, errorMsg)
                    }

                    override fun onComplete() {

                    }

                })
        }
    }

    /**
     * Same save flow, but only for live courses; a non-live course or an unknown id sends nothing.
     * The liveMode value itself is not checked.
     */
    fun modifyLiveMode(courseId: Int, liveMode: Int) {
        val classId = classModel?.id

        if (classId == null || classId < 0) {
            _saveCourseScheduleResult.value = Result(null, false, "数据异常")
            return
        }

        val srcCourses = _courses.value

        val courseVO = srcCourses?.firstOrNull {
            it.courseId == courseId
        }

        if (courseVO is LiveCourseVO) {
            val courseJSons = mutableListOf<String>()

            if (!srcCourses.isNullOrEmpty()) {
                srcCourses.forEach {
                    if (it is LiveCourseVO) {
                        // Inside this lambda the local liveMode hides the parameter; the map after
                        // the save refers to the parameter again, so only the edited course
                        // receives the new mode.
                        val liveMode = if (it.courseId != courseId) {
                            it.liveMode
                        } else {
                            liveMode
                        }
                        getLiveCourseJson(classId, it, it.liveCourseStartTime ?: "", liveMode).let { json ->
                            if (json.isNotBlank()) {
                                courseJSons.add(json)
                            }
                        }
                    } else if (it is DefaultScheduleCourseVO) {
                        // Non-live courses are resent with their current start and end times.
                        getDefaultScheduleCourseJSon(classId, it, it.startTime ?: "", it.endTime ?: "").let { json ->
                            if (json.isNotBlank()) {
                                courseJSons.add(json)
                            }
                        }
                    }
                }
            }

            val committedJSon = "[${courseJSons.joinToString(",")}]"

            RetrofitHelper.getClient()
                .create(SaveLiveCourseScheduleApi::class.java)
                .save(classCoursesJson = committedJSon)
                .map {
                    if (it.code != 200) {
                        throw Exception("服务器异常")
                    } else {
                        // Only the matched live course is rebuilt with the new mode; its start
                        // time and other fields are copied over.
                        _courses.value?.map { vo ->
                            if (vo == courseVO) {
                                when (vo) {
                                    is LiveCourseVO -> {
                                        LiveCourseVO(
                                            courseName = vo.courseName,
                                            courseCover = vo.courseCover,
                                            courseId = vo.courseId,
                                            classroomId = vo.classroomId,
                                            liveCourseStartTime = vo.liveCourseStartTime,
                                            courseType = vo.courseType,
                                            editable = vo.editable,
                                            liveMode = liveMode,
                                            completed = vo.completed,
                                        )
                                    }
                                    else -> vo
                                }
                            } else {
                                vo
                            }
                        } ?: emptyList()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<ScheduleCourseVO>> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        _isLoading.value = true
                    }

                    override fun onNext(t: List<ScheduleCourseVO>) {
                        _isLoading.value = false
                        _courses.value = t
                        _saveCourseScheduleResult.value = Result(t, true)
                    }

                    override fun onError(e: Throwable) {
                        _isLoading.value = false
                        val errorMsg = when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> "未知错误"
                        }
                        _saveCourseScheduleResult.value = Result(null, false, errorMsg)
                    }

                    override fun onComplete() {

                    }

                })
        }
    }

    /**
     * Requires a class id above zero and a non-null course id; either failure is reported through
     * the delete result without a request.
     */
    fun deleteCourse(course: ScheduleCourseVO) {
        if (classModel?.id == null || classModel!!.id <= 0) {
            _deleteCourseResult.value = Result(null, false, "数据异常")
            return
        }

        val courseId = course.courseId

        if (courseId == null) {
            _deleteCourseResult.value = Result(null, false, "当前课程不支持删除操作")
            return
        }

        RetrofitHelper.getClient()
            .create(DeleteCourseFromSchedule::class.java)
            .delete(classGradesId = classModel!!.id, classCourseId = courseId)
            .map {
                // The response is checked at two levels: the outer success flag must be 1 and the
                // inner code must be 200. A missing data field fails the second test.
                if (it.success != 1 || it.data?.code != 200) {
                    throw Exception(it.data?.msg ?: "未知错误")
                } else {
                    Any()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                // The local list drops every entry that compares equal to the course passed in,
                // and the load status is recalculated so that removing the last course shows
                // Empty.
                override fun onNext(t: Any) {
                    _isLoading.value = false
                    _deleteCourseResult.value = Result(null, true)
                    val dstCourses = _courses.value?.filter { courseItem -> courseItem != course }
                    if (dstCourses.isNullOrEmpty()) {
                        _loadCoursesStatus.value = LoadStatus.Empty()
                    } else {
                        _loadCoursesStatus.value = LoadStatus.Success()
                    }
                    _courses.value = dstCourses
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _deleteCourseResult.value = Result(null, false, errorMsg)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Requires a teacher id above zero and a course id above zero, then fetches the remark and
     * publishes it as a model.
     */
    fun getCourseRemark(course: ScheduleCourseVO) {
        val courseId = course.courseId
        if (classModel?.teacherId == null || classModel!!.teacherId <= 0) {
            _getCourseRemarkResult.value = Result(null, false, "数据异常")
            return
        }

        if (courseId == null || courseId <= 0) {
            _getCourseRemarkResult.value = Result(null, false, "当前课程不支持课程备注")
            return
        }

        RetrofitHelper.getClient()
            .create(TeacherCourseRemarkApi::class.java)
            .retrieve(courseId, classModel!!.teacherId)
            .map {
                if (it.code != 200) {
                    throw Exception("服务器异常")
                } else {
                    // A missing or empty list yields a model holding only the course id. Otherwise
                    // the first entry with a non-null id is used; if no entry has an id, first
                    // throws and onError publishes that exception's message.
                    val remark = if (it.data?.list.isNullOrEmpty()) {
                        null
                    } else {
                        it.data!!.list!!.first { vo ->
                            vo.id != null
                        }
                    }
                    // The id is non-null by the filter above, so the !! holds; the teacher id
                    // comes from the constructor's class.
                    if (remark != null) {
                        TeacherCourseRemarkModel(courseId,
                            remark.content,
                            remark.id!!,
                            remark.images,
                            classModel!!.teacherId
                        )
                    } else {
                        TeacherCourseRemarkModel(courseId)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TeacherCourseRemarkModel> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: TeacherCourseRemarkModel) {
                    _isLoading.value = false
                    _getCourseRemarkResult.value = Result(t, true)
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _getCourseRemarkResult.value = Result(null, false, errorMsg)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Builds one live-course JSON object by string template. Name and cover are escaped with
     * JSONObject.quote, while startTime is inserted between quotes without escaping. The liveMode
     * argument, when given, overrides the course's own. For example, classroomId null with
     * courseId 12 gives "classRoomId": "12" and no "id" field; a non-null classroomId adds "id":
     * 12 after picTime.
     */
    private fun getLiveCourseJson(classGradeId: Int, course: LiveCourseVO, startTime: String, liveMode: Int? = null): String {
        return """
            {
                 "doSlot" : 700,
                 "doDay" : 0,
                  "classGradesId" : ${classGradeId} ,
                  "doTitle" : ${JSONObject.quote(course.courseName)},
                  "classRoomId": "${course.classroomId ?: course.courseId}",
                  "cover" : ${JSONObject.quote(course.courseCover ?: "")},
                  "liveDodate" : "${startTime}",
                  "createTime" : "${System.currentTimeMillis()}",
                  "takePcture" : 0,
                  "liveMode" : ${liveMode ?: course.liveMode},
                  "bLive": 1,
                  "picTime": 5${if (course.classroomId != null) ",\"id\":" + course.courseId else ""}
            }

        """.trimIndent()
    }

    /**
     * Builds one JSON object for a non-live course using the same string template approach and the
     * same classRoomId fallback and id rule as getLiveCourseJson.
     */
    private fun getDefaultScheduleCourseJSon(
        classGradeId: Int,
        course: DefaultScheduleCourseVO,
        startTime: String,
        endTime: String
    ): String {
        // courseType must be non-null, because the !! throws otherwise; this reverses the
        // load-time mapping, with LearningSelf written as 200.
        val doSlot = when (course.courseType!!) {
            ScheduleCourseType.Live -> 700
            ScheduleCourseType.LearningSelf -> 200
            ScheduleCourseType.Homework -> 900
        }

        // The start time is written to both liveDodate and startTime, and bLive 0 and liveMode 1
        // are fixed for non-live courses.
        return """
            {
                 "doSlot" : $doSlot,
                 "doDay" : 0,
                  "classGradesId" : $classGradeId ,
                  "doTitle" : ${JSONObject.quote(course.courseName)},
                  "classRoomId": "${course.classroomId ?: course.courseId}",
                  "cover" : ${JSONObject.quote(course.courseCover ?: "")},
                  "createTime" : "${System.currentTimeMillis()}",
                  "takePcture" : 0,
                  "bLive": 0,
                  "picTime": 5,
                  "liveDodate": "$startTime",
                  "startTime": "$startTime",
                   "liveMode" : 1,
                    "endTime": "$endTime"${if (course.classroomId != null) ",\"id\":" + course.courseId else ""}
            }

        """.trimIndent()
    }

    /**
     * Clearing the set disposes every pending request, so no callback writes LiveData after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
