/*
 * Loads the teachers of a class and deletes single teachers from it. The list and two request
 * statuses live in private LiveData, which the UI reads through read-only getters. grabTeacherData
 * fills teacherList with one request. After the server confirms a delete, deleteTeacher removes
 * that teacher from the same list locally instead of reloading. All subscriptions are tracked in
 * one CompositeDisposable that onCleared disposes.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error
import base.fragment.NetworkState
import com.data.network.model.Model
import com.data.network.model.TeacherEntity
import com.domain.teacherManagement.DeleteTeacherUsecase
import com.domain.teacherManagement.TeacherListUsecase
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity
import com.zenritec.function.teacherCourseManage.teacherManage.vo.TeacherModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException

class TeacherListViewModel : ViewModel() {

    /**
     * The mutable holders stay private so only this ViewModel can post states; the getter
     * functions below hand them out typed as LiveData.
     */
    private val grabTeacherDataStatus = MutableLiveData<NetworkState>()
    private val deleteTeacherStatus = MutableLiveData<NetworkState>()
    private val teacherList = MutableLiveData<List<TeacherModel>>()
    private val disposables = CompositeDisposable()

    fun grabTeacherDataStatus(): LiveData<NetworkState> {
        return grabTeacherDataStatus
    }

    fun deleteTeacherStatus(): LiveData<NetworkState> {
        return deleteTeacherStatus
    }

    fun teacherList(): LiveData<List<TeacherModel>> {
        return teacherList
    }

    fun grabTeacherData(classGradeId: Int) {
        // A classGradeId of -1 is rejected before any request and reported as an error on
        // grabTeacherDataStatus; LOADING is never set in that case.
        if (classGradeId == -1) {
            grabTeacherDataStatus.value = NetworkState.error(Error("班级信息异常"))
        } else {
            // This custom flatMap is used instead of validateResponseEntity because an empty or
            // missing list must also fail, not only a non-200 code.
            TeacherListUsecase(classGradeId, 1, 10000)
                .doObservable()
                .flatMap(object : Function<Model<List<TeacherEntity>>, ObservableSource<List<TeacherModel>>> {
                    override fun apply(t: Model<List<TeacherEntity>>): ObservableSource<List<TeacherModel>> {
                        if (t.code == 200) {
                            // A null data field and an empty list produce the same empty-list
                            // error, so the UI cannot tell the two apart.
                            t.data?.let {
                                if (!it.isNullOrEmpty()) {
                                    val teacherList = mutableListOf<TeacherModel>()
                                    // Elements may be null, and a null entry still yields a
                                    // TeacherModel with every field null; for example, [entity,
                                    // null] gives two models.
                                    for (i in 0 until it.size) {
                                        teacherList.add(
                                            TeacherModel(
                                                it[i]?.agentId,
                                                it[i]?.dec,
                                                it[i]?.createTime,
                                                it[i]?.level,
                                                it[i]?.remark,
                                                it[i]?.name,
                                                it[i]?.remark,
                                                it[i]?.avatar,
                                                it[i]?.id,
                                                it[i]?.memberId
                                            )
                                        )
                                    }
                                    return Observable.just(teacherList)
                                } else {
                                    return Observable.error(Throwable("老师列表为空"))
                                }
                            } ?: return Observable.error(Throwable("老师列表为空"))
                        } else {
                            return Observable.error(Throwable(t.msg ?: "未知错误"))
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<TeacherModel>> {
                    // Tracked so that onCleared can cancel a slow load.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        grabTeacherDataStatus.value = NetworkState.LOADING
                    }

                    override fun onComplete() {

                    }

                    // The status turns LOADED before the list is set, so status observers run
                    // before teacherList changes.
                    override fun onNext(t: List<TeacherModel>) {
                        grabTeacherDataStatus.value = NetworkState.LOADED
                        teacherList.value = t
                    }

                    // Non-network failures reach the UI with their message text. These include a
                    // non-200 code and the empty-list case.
                    override fun onError(e: Throwable) {
                        if (e is IOException) {
                            grabTeacherDataStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        } else {
                            grabTeacherDataStatus.value = NetworkState.error(Error(e.message))
                        }
                    }

                })
        }
    }

    fun deleteTeacher(classGradeId: Int, teacher: TeacherModel) {
        // When the teacher has no id, nothing runs and no status is posted.
        teacher.id?.let {
            DeleteTeacherUsecase(classGradeId, it).doObservable()
                .flatMap(validateResponseEntity<Void, Any> { Any() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any?> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        deleteTeacherStatus.value = NetworkState.LOADING
                    }

                    // The deleted teacher is dropped from the cached list by id instead of
                    // reloading: deleting id 5 from [3, 5] leaves [3]. If no list was ever loaded,
                    // the value stays null.
                    override fun onNext(t: Any) {
                        deleteTeacherStatus.value = NetworkState.LOADED
                        teacherList.value =
                            teacherList.value?.filter { teacherModel ->
                                teacherModel.id != teacher.id
                            }
                        // Deleting the last teacher sets the load status to ERROR_EMPTY; for
                        // example, deleting id 3 from [3] leaves an empty list. A null list takes
                        // the same path.
                        if (teacherList.value.isNullOrEmpty()) {
                            grabTeacherDataStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        }
                    }

                    // A failed delete leaves teacherList unchanged.
                    override fun onError(e: Throwable) {
                        if (e is IOException) {
                            deleteTeacherStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        } else {
                            deleteTeacherStatus.value = NetworkState.error(Error(e.message))
                        }
                    }

                })
        }
    }

    /**
     * Disposing cancels any running load or delete, so no callback writes to LiveData after the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

}
