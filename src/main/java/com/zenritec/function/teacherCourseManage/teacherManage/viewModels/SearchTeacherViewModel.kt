/*
 * Holds UI state for looking up a teacher by mobile number and for adding a teacher to a class.
 * Each call runs a usecase stream and checks the response through validateResponseEntity. It then
 * reports LOADING, LOADED or an error on its own LiveData, and the found teacher is posted
 * separately. Subscriptions go into one CompositeDisposable, which is disposed when the ViewModel
 * is cleared.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error
import base.fragment.NetworkState
import com.data.network.model.TeacherEntity
import com.domain.teacherManagement.AddTeacherUsecase
import com.domain.teacherManagement.SearchTeacherUsecase
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity
import com.zenritec.function.teacherCourseManage.teacherManage.vo.TeacherModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

class SearchTeacherViewModel : ViewModel() {

    val searchTeacherStatus = MutableLiveData<NetworkState>()

    val addTeacherStatus = MutableLiveData<NetworkState>()

    /**
     * Set right after searchTeacherStatus becomes LOADED, so an observer of the status runs before
     * this holds the new teacher.
     */
    val searchedTeacher = MutableLiveData<TeacherModel>()

    private val disposables = CompositeDisposable()

    /**
     * Becomes true after the first successful addTeacher and is never reset for this ViewModel's
     * lifetime; only this class can set it.
     */
    var hasEverAddedTeahcher = false
        private set

    /**
     * 搜索教师
     * @param mobile 教师手机号
     */
    fun searchTeacher(mobile: String) {
        // subscribeOn puts the request on the io pool. Because observeOn comes before flatMap, the
        // response check and the TeacherModel mapping run on the main thread.
        SearchTeacherUsecase(mobile).doObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(validateResponseEntity<TeacherEntity, TeacherModel?> {
                // A null data field maps to null. Observable.just rejects null with a
                // NullPointerException, which onError reports as ERROR_EMPTY.
                if (it != null) {
                    it.run {
                        TeacherModel(
                            agentId,
                            dec,
                            createTime,
                            level,
                            remark,
                            name,
                            remark,
                            avatar,
                            id,
                            memberId
                        )
                    }
                } else {
                    null
                }
            })
            .subscribe(object : Observer<TeacherModel?> {
                override fun onComplete() {

                }

                // Registering here lets onCleared cancel an in-flight search. onSubscribe runs on
                // the thread that calls subscribe, so searchTeacher must be called from the main
                // thread for setValue to succeed.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    searchTeacherStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: TeacherModel) {
                    searchTeacherStatus.value = NetworkState.LOADED
                    searchedTeacher.value = t
                }

                // IOException means the request failed at the transport level, and
                // NullPointerException comes from a null data field. Anything else, such as a
                // non-200 code, passes its message through.
                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        searchTeacherStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else if (e is NullPointerException) {
                        searchTeacherStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    } else {
                        searchTeacherStatus.value = NetworkState.error(Error(e.message))
                    }
                }

            })
    }

    /**
     * The response data is ignored and a fresh Any() is emitted so success reaches onNext. Here
     * flatMap sits before subscribeOn, so the check runs on the io pool. There is no
     * NullPointerException branch, so other errors show only their message.
     */
    fun addTeacher(classGradeId: Int, teacherId: Int) {
        AddTeacherUsecase(classGradeId, teacherId).doObservable()
            .flatMap(validateResponseEntity<Void, Any> { Any() })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    addTeacherStatus.value = NetworkState.LOADING
                }

                // The flag is set before the status change, so an observer reacting to LOADED
                // already sees it as true.
                override fun onNext(t: Any) {
                    hasEverAddedTeahcher = true
                    addTeacherStatus.value = NetworkState.LOADED
                }

                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        addTeacherStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else {
                        addTeacherStatus.value = NetworkState.error(Error(e.message))
                    }
                }

            })
    }

    /**
     * Disposing cancels pending requests, so their callbacks no longer write to LiveData once the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

}
