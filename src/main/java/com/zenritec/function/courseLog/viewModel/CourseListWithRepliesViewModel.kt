package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error
import base.fragment.NetworkState
import com.domain.courseLog.GetCourseListUnit
import com.zenritec.function.courseLog.vo.CourseModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * 学生在某班上过且有反馈的课程列表
 */
class CourseListWithRepliesViewModel : ViewModel() {
    private val courses = MutableLiveData<List<CourseModel>>()
    private val grabCourseStatus = MutableLiveData<NetworkState>()
    private var studentId: Int? = null
    private var gradeId: Int? = null
    private var disposable: Disposable? = null

    fun courses(): LiveData<List<CourseModel>> = courses
    fun grabCourseStatus(): LiveData<NetworkState> = grabCourseStatus

    fun grabCourses(studentId: Int?, gradeId: Int?) {
        this.studentId = studentId
        this.gradeId = gradeId
        retry()
    }

    fun retry() {
        val studentId = this.studentId
        val gradeId = this.gradeId
        if (studentId == null || gradeId == null) {
            grabCourseStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        GetCourseListUnit(gradeId, studentId).doObservable()
            .map {
                if (it.code != 200) throw Exception(it.msg ?: "未知错误")
                (it.data ?: emptyList()).filter { course -> course.classCourseId != null && course.classRoomId != null }
                    .map { course ->
                        CourseModel(course.classCourseId!!, course.cover, course.courseName, course.end_time, course.classRoomId!!)
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CourseModel>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    grabCourseStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: List<CourseModel>) {
                    courses.value = t
                    grabCourseStatus.value = if (t.isEmpty()) NetworkState.error(Error.ERROR_EMPTY) else NetworkState.LOADED
                }

                override fun onError(e: Throwable) {
                    grabCourseStatus.value = if (e is IOException) NetworkState.error(Error.ERROR_NETWORK)
                    else NetworkState.error(Error(e.message))
                }

                override fun onComplete() {
                }
            })
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
