/*
 * Loads the students of one class over the network and exposes them to observers as LiveData,
 * filtered by a search keyword. searchStudent checks the class id and then starts a single guarded
 * request. The request's result goes into students and its progress into searchStudentStatus. The
 * keyword comes from filter and is cleared when isSearch turns false; keyword and students both
 * drive visibleStudents, which in turn drives studentCount. A MediatorLiveData listens to its
 * sources only while it has active observers, so this chain recomputes only while visibleStudents
 * or studentCount is observed.
 */
package com.zenritec.function.student.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.studentInClass.StudentsApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.studentInClass.StudentReponse
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.student.vo.Student

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * 学生管理
 */
class StudentInClassViewModel(
    val grade: ClassModel
) : ViewModel() {
    //年级名称
    val title = MutableLiveData<String>()

    //当前操作是否为搜索
    val isSearch = MutableLiveData<Boolean>()

    //搜索关键字，退出搜索时清空
    private val keyword = MediatorLiveData<String>().apply {
        // Setting an empty string rather than null still shows every student, because indexOf("")
        // returns 0 for any name.
        addSource(isSearch) {
            if (isSearch.value == false) this.value = ""
        }
    }
    /**
     * The raw list that visibleStudents filters; it is written only after a successful, non-empty
     * response.
     */
    private val students = MutableLiveData<List<Student>>()
    //处理之后可见的学生数据，无名字的学生总是可见
    private val visibleStudents = MediatorLiveData<List<Student>>().apply {
        // Both sources run the same substring filter, so a change to either the keyword or the
        // list recomputes the result. While keyword is still null, because filter was never
        // called, the full list passes through unchanged. Example: keyword "Li" keeps "Wang Li"
        // (indexOf 5) and drops "Zhang" (indexOf -1).
        addSource(keyword) {
            this.value = if (keyword.value != null) {
                students.value?.filter { t -> t.studentName?.indexOf(keyword.value!!) != -1 }
            } else {
                students.value
            }
        }
        addSource(students) {
            this.value = if (keyword.value != null) {
                students.value?.filter { t -> t.studentName?.indexOf(keyword.value!!) != -1 }
            } else {
                students.value
            }
        }
    }

    //当前可见的学生数量
    private val _studentCount = MediatorLiveData<Int>().apply {
        addSource(visibleStudents) {
            // A null list, meaning nothing has been loaded yet, counts as 0.
            this.value = visibleStudents.value?.let { it.size } ?: 0
        }
    }
    val studentCount: LiveData<Int> = _studentCount

    //查询状态
    private val searchStudentStatus = MutableLiveData<NetworkState>()
    /**
     * Holds the subscription of the most recent request so that onCleared can dispose it.
     */
    private var disposable: Disposable? = null
    fun searchStudentStatus(): LiveData<NetworkState> {
        return searchStudentStatus
    }

    fun visibleStudents(): LiveData<List<Student>> {
        return visibleStudents
    }

    fun filter(keyword: String) {
        // Skipping an unchanged keyword avoids running the filter again and emitting the same list
        // a second time.
        if (keyword != this.keyword.value) {
            this.keyword.value = keyword
        }
    }

    private fun searchStudentInternally() {
        // A request starts while no status has been set or the last one ended in an error.
        // While LOADING, or once LOADED is stored, later calls do nothing.
        if (searchStudentStatus.value != NetworkState.LOADING && searchStudentStatus.value != NetworkState.LOADED) {
            RetrofitHelper.getClient().create(StudentsApi::class.java).students(grade.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<StudentReponse> {
                    // LOADING is set here, before any response arrives, so the gate above blocks a
                    // second call made while the request is in flight.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        searchStudentStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: StudentReponse) {
                        // Any success value other than 1 is reported as a generic failure and
                        // leaves students untouched.
                        if (t.success == 1) {
                            val list = t.data?.filter {
                                // Only entries with a non-blank epalId, a non-null gradesStatus
                                // and a non-null id are kept, which is what the `!!` on those
                                // fields below relies on.
                                if (it?.epalId.isNullOrBlank()
                                        .not() && it?.gradesStatus != null && it.id != null
                                ) {
                                    true
                                } else {
                                    false
                                }
                            }?.map {
                                    Student(
                                        id = it!!.id!!,
                                        studentName = it.studentName,
                                        gradesStatus = it.gradesStatus!!,
                                        epalId = it.epalId!!,
                                        false,
                                        false
                                    )
                                }
                            // An empty or null filtered list is reported as ERROR_EMPTY rather
                            // than LOADED, so students keeps its previous value and a later retry
                            // can request again.
                            if (list.isNullOrEmpty().not()) {
                                students.value = list
                                searchStudentStatus.value = NetworkState.LOADED
                            } else {
                                searchStudentStatus.value =
                                    NetworkState.error(Error.ERROR_EMPTY)
                            }
                        } else {
                            searchStudentStatus.value = NetworkState.error(Error("获取失败，请稍后重试"))
                        }
                    }

                    override fun onError(e: Throwable) {
                        // An IOException, for example from a lost connection, maps to
                        // ERROR_NETWORK; any other throwable surfaces its message, or a fallback
                        // text when the message is null.
                        if (e is IOException) {
                            searchStudentStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        } else {
                            searchStudentStatus.value = NetworkState.error(Error(e.message?:"未知错误"))
                        }
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    fun searchStudent() {
        // A non-positive id, such as 0, fails at once without sending any request.
        if (grade.id <= 0) {
            searchStudentStatus.value = NetworkState.error(Error("学生数据异常"))
            return
        }
        searchStudentInternally()
    }

    /**
     * Retrying goes through because an error status passes the gate in searchStudentInternally,
     * while a stored LOADED makes this call do nothing.
     */
    fun retry() {
        searchStudent()
    }

    /**
     * Disposing the pending request stops its callbacks from writing into this ViewModel's
     * LiveData after it is cleared.
     */
    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
