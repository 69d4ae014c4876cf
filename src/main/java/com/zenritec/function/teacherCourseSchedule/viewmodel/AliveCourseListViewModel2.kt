/*
 * Runs a teacher's course actions against a class and reports each outcome through its own
 * LiveData result, plus one loading flag shared by every action. The actions are locate, save to
 * classroom, prefetch, set temporary course and fetch a teacher remark. Each one validates the
 * course and the injected class model, then builds an RxJava chain of one or two Retrofit calls on
 * the IO scheduler. Non-success responses become exceptions inside the chain, and results are
 * posted on the main thread as a Result carrying data, a success flag and a message. Every
 * subscription goes into one CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.api.teachercourse.BatchPushNew
import com.data.network.api.teachercourse.SetTemporaryCourse
import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseSchedule.api.PrefetchCourseApi
import com.zenritec.function.teacherCourseSchedule.api.PushToClassApi
import com.zenritec.function.teacherCourseSchedule.api.SetCourseScheduleCursorApi
import com.zenritec.function.teacherCourseSchedule.api.TeacherCourseRemarkApi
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
 * The class model is nullable, so each action checks it before any request is made and reports a
 * "数据异常" result when it is missing or has a non-positive id (or teacherId, for remarks).
 */
class AliveCourseListViewModel2(private val classModel: ClassModel?) : ViewModel() {
    /**
     * One loading flag serves all actions: it is set true when a chain is subscribed and false
     * when that chain emits or fails.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading = _isLoading as LiveData<Boolean>
    /**
     * Each private event is exposed only through a cast to read-only LiveData, so observers cannot
     * post results themselves.
     */
    private val _locateCourseProgressResult = SingleLiveEvent<Result<Any>>()
    val locateCourseProgressResult = _locateCourseProgressResult as LiveData<Result<Any>>
    private val _saveClassRoomScriptResult = SingleLiveEvent<Result<ClassModel>>()
    val saveClassRoomScriptResult = _saveClassRoomScriptResult as LiveData<Result<ClassModel>>
    private val _prefetchCourseResult = SingleLiveEvent<Result<Any>>()
    val prefetchCourseResult = _prefetchCourseResult as LiveData<Result<Any>>
    private val _setTemporaryCourseResult = SingleLiveEvent<Result<ClassModel>>()
    val setTemporaryCourseResult = _setTemporaryCourseResult as LiveData<Result<ClassModel>>
    private val _getCourseRemarkResult = SingleLiveEvent<Result<TeacherCourseRemarkModel>>()
    val getCourseRemarkResult = _getCourseRemarkResult as LiveData<Result<TeacherCourseRemarkModel>>
    private val _saveCourseScheduleResult = SingleLiveEvent<Result<Boolean>>()
    val saveCourseScheduleResult = _saveCourseScheduleResult as LiveData<Result<Boolean>>
    private val _deleteCourseResult = SingleLiveEvent<Result<Any>>()
    /**
     * Holds every subscription made in onSubscribe, so clearing it in onCleared cancels requests
     * still in flight.
     */
    private val disposables = CompositeDisposable()


    fun setCourseDoDay(course: CourseVO, day: Int) {
    }


    fun addNewCourses(courses: List<CourseVO>?) {
    }

    /**
     * 定位
     */
    fun locate(course: CourseVO) {
        // As in the other actions, a classRoomId must be positive. A course id must be positive.
        if (course.classRoomId == null || course.classRoomId!! <= 0 || course.id == null || course.id!! <= 0) {
            // Validation failures post a failed Result with null data right away and make no
            // network call. The course check runs before the class check, so a bad course wins
            // when both are bad.
            _locateCourseProgressResult.value = Result(null, false, msg = "课程不支持当前操作")
            return
        }
        if (classModel == null || classModel.id <= 0) {
            _locateCourseProgressResult.value = Result(null, false, msg = "数据异常")
            return
        }
        // Two requests in sequence: first the schedule cursor is set for the class, then the play
        // command is pushed. Each step's map turns the response into Unit or an exception, which
        // is why the observer is typed as Any.
        RetrofitHelper.client.create(SetCourseScheduleCursorApi::class.java)
            .set(classModel.id, course.id, course.classRoomId, course.doDay)
            .map {
                // A code other than 200 fails the chain with the server's msg, or "未知错误" when msg
                // is null; that message later reaches onError's else branch.
                if (it.code != 200) {
                    if (it.msg == null) throw Exception("未知错误") else throw Exception(it.msg)
                }
            }
            .flatMap {
                // The payload is assembled by hand with every value quoted. With classRoomId 7,
                // class id 3 and schedule id 12 it reads
                // epal_play:{"id":"7",...,"ext":{"classGradeId":"3","scheduleId":"12"}}. doTitle
                // is quoted and escaped.
                val deliveryCmd = "epal_play:" + "{" +
                        "\"id\":\"${course.classRoomId}\"," +
                        "\"name\":" + JSONObject.quote("${course.doTitle}") + "," +
                        "\"url\":\"LESSON_ONLINE\"," +
                        "\"action\":\"1\"," +
                        "\"start\":\"" + "31" + "\"," +
                        "\"fileType\":\"alive\"," +
                        "\"ext\":" + "{" + "\"classGradeId\":\"${classModel.id}\"," + "\"scheduleId\":\"${course.id}\"" + "}" +
                        "}"
                // Reached only after the cursor call succeeded; a failure there skips the push
                // entirely.
                RetrofitHelper.client.create(BatchPushNew::class.java)
                    .batchPush(deliveryCmd, classModel.id.toString())
            }
            .map {
                // The push response is checked the same way, so a push refused by the server also
                // ends in onError.
                if (it.code != 200) {
                    if (it.msg == null) throw Exception("未知错误") else throw Exception(it.msg)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Success is handled in onNext because each chain yields a single value, so
                // nothing is left to do on completion.
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Registering here rather than after subscribe makes the disposable available
                    // to onCleared as soon as the chain starts.
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: Any) {
                    _isLoading.value = false
                    _locateCourseProgressResult.value = Result(null, true)
                }

                // Maps errors to messages: IOException becomes "网络连接异常", a Retrofit HttpException
                // becomes "服务器异常", and anything else, such as the exceptions thrown in map, keeps
                // its own message.
                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _locateCourseProgressResult.value = Result(null, false, msg = errorMsg)
                }
            }
            )
    }

    /**
     * 保存当前课节到教室
     */
    fun saveClassRoomScript(course: CourseVO) {
        if (course.classRoomId == null || course.classRoomId!! <= 0 || course.id == null || course.id!! <= 0) {
            _saveClassRoomScriptResult.value = Result(null, false, msg = "课程不支持当前操作")
            return
        }
        if (classModel == null || classModel.id <= 0) {
            _saveClassRoomScriptResult.value = Result(null, false, msg = "数据异常")
            return
        }
        // Unlike locate, this command is built with JSONObject. action is the number 11, times is
        // 1 and start is 1, and in ext classGradeId is a number while scheduleId is a string. With
        // classRoomId 7, class id 3 and course id 12, ext is {"classGradeId":3,"scheduleId":"12"}.
        val deliveryCmd = JSONObject()
        try {
            deliveryCmd.put("id", course.classRoomId!!.toString())
            deliveryCmd.put("name", course.doTitle)
            deliveryCmd.put("url", "LESSON_ONLINE")
            deliveryCmd.put("action", 11)
            deliveryCmd.put("times", 1)
            deliveryCmd.put("start", 1)
            val ext = JSONObject()
            ext.put("classGradeId", classModel.id)
            ext.put("scheduleId", course.id!!.toString())
            deliveryCmd.put("ext", ext)
        } catch (e: Exception) {
            // A JSONException from put is only printed, and the command is still sent with
            // whatever fields were added before it.
            e.printStackTrace()
        }
        // The wire format is the "epal_play:" prefix followed directly by the JSON text.
        val cmd = "epal_play:${deliveryCmd}"
        // A single push call to the classroom, addressed to this class id.
        RetrofitHelper.client.create(PushToClassApi::class.java)
            .push(course.classRoomId, cmd, classIds = classModel.id.toString())
            .map { if (it.success != 1) throw Exception("推送失败") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: Any) {
                    _isLoading.value = false
                    // On success the result carries the class model, not the server response.
                    _saveClassRoomScriptResult.value = Result(classModel, true)
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _saveClassRoomScriptResult.value = Result(null, false, msg = errorMsg)
                }
            }
            )
    }

    /**
     * 预取课节到对应教室
     */
    fun prefetchCourse(course: CourseVO) {
        if (course.classRoomId == null || course.classRoomId!! <= 0 || course.id == null || course.id!! <= 0) {
            _prefetchCourseResult.value = Result(null, false, msg = "课程不支持当前操作")
            return
        }
        if (classModel == null || classModel.id <= 0) {
            _prefetchCourseResult.value = Result(null, false, msg = "数据异常")
            return
        }
        // Prefetch is a single call; both ids are passed as strings.
        RetrofitHelper.client.create(PrefetchCourseApi::class.java)
            .execute(classModel.id.toString(), course.classRoomId!!.toString())
            .map {
                if (it.code != 200) {
                    if (it.msg == null) throw Exception("未知错误") else throw Exception(it.msg)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: Any) {
                    _isLoading.value = false
                    _prefetchCourseResult.value = Result(null, true)
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _prefetchCourseResult.value = Result(null, false, msg = errorMsg)
                }
            }
            )
    }

    /**
     * 设为临时课节并推送到教室
     */
    fun setTemporaryCourse(course: CourseVO) {
        if (course.classRoomId == null || course.classRoomId!! <= 0 || course.id == null || course.id!! <= 0) {
            _setTemporaryCourseResult.value = Result(null, false, msg = "课程不支持当前操作")
            return
        }
        if (classModel == null || classModel.id <= 0) {
            _setTemporaryCourseResult.value = Result(null, false, msg = "数据异常")
            return
        }
        // Like locate, a server-side update runs first, and the push to the classroom happens only
        // if it returns 200.
        RetrofitHelper.client.create(SetTemporaryCourse::class.java)
            .setTemporaryCourse(classModel.id, course.classRoomId, course.id)
            .map {
                if (it.code != 200) {
                    if (it.msg == null) throw Exception("未知错误") else throw Exception(it.msg)
                }
            }
            .flatMap {
                val deliveryCmd = JSONObject()
                try {
                    deliveryCmd.put("id", course.classRoomId!!.toString())
                    deliveryCmd.put("name", course.doTitle)
                    deliveryCmd.put("url", "LESSON_ONLINE")
                    deliveryCmd.put("action", 11)
                    deliveryCmd.put("times", 1)
                    // This command matches saveClassRoomScript's except that start is 5 instead of
                    // 1.
                    deliveryCmd.put("start", 5)
                    val ext = JSONObject()
                    ext.put("classGradeId", classModel.id)
                    ext.put("scheduleId", course.id!!.toString())
                    deliveryCmd.put("ext", ext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val cmd = "epal_play:${deliveryCmd}"
                RetrofitHelper.client.create(PushToClassApi::class.java)
                    .push(course.classRoomId, cmd, classIds = classModel.id.toString())
            }
            .map { if (it.success != 1) throw Exception("操作失败") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: Any) {
                    _isLoading.value = false
                    _setTemporaryCourseResult.value = Result(classModel, true)
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _setTemporaryCourseResult.value = Result(null, false, msg = errorMsg)
                }
            }
            )
    }

    /**
     * 获取当前课节的教师备注
     */
    fun getCourseRemark(course: CourseVO) {
        // Remarks depend on the class model's teacherId, not its id. This check runs before the
        // course check, the reverse of the other actions.
        if (classModel == null || classModel.teacherId <= 0) {
            _getCourseRemarkResult.value = Result(null, false, msg = "数据异常")
            return
        }
        if (course.id == null || course.id!! <= 0) {
            _getCourseRemarkResult.value = Result(null, false, msg = "当前课程不支持课程备注")
            return
        }
        // The remark is looked up by course id and teacher id.
        RetrofitHelper.client.create(TeacherCourseRemarkApi::class.java)
            .retrieve(course.id, classModel.teacherId)
            .map {
                // A non-200 code always gives the fixed message "服务器异常", and the server's msg is
                // ignored here.
                if (it.code != 200) throw Exception("服务器异常")
                // A null or empty list gives null, which leads to an empty model. A non-empty list
                // yields its first entry with a non-null id; if no entry has one, first throws and
                // onError reports that exception's message.
                val remark = it.data?.list?.takeIf { list -> list.isNotEmpty() }?.first { entity ->
                    entity.id != null
                }
                if (remark != null) {
                    // Builds a model holding the remark's content, images and id, tied to this
                    // course and teacher.
                    TeacherCourseRemarkModel(
                        course.id!!,
                        remark.content,
                        remark.id?: throw NullPointerException(),
                        remark.images,
                        classModel.teacherId
                    )
                } else {
                    // A model with only the course id, used when no remark exists yet.
                    TeacherCourseRemarkModel(course.id!!)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TeacherCourseRemarkModel> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: TeacherCourseRemarkModel) {
                    _isLoading.value = false
                    // The remark model is delivered as the Result's data.
                    _getCourseRemarkResult.value = Result(t, true)
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val errorMsg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _getCourseRemarkResult.value = Result(null, false, msg = errorMsg)
                }
            }
            )
    }

    /**
     * Clearing the disposables stops pending requests, so no callback posts to LiveData after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
