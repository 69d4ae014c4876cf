/*
 * Loads a teacher's classes, searches them by keyword and submits one class with a price for
 * audit, reporting each request's progress through its own NetworkState LiveData while load and
 * search write to one shared class list. Each request runs a Retrofit call on the io scheduler,
 * passes the response through validateResponseEntity and delivers the result on the main thread,
 * where the observer sets status and data. grabClasses keeps its last result in cacheClasses so
 * that recovery can put it back after a search has replaced the shown list. Load and search
 * subscriptions go into disposables, which onCleared clears.
 */
package com.zenritec.function.teacherCourseCommodity.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.teacherCommodity.ApplyClassForAudit
import com.data.network.api.teacherCommodity.ClassListApi
import com.data.network.client.RetrofitHelper
import com.zenritec.function.teacherCourseCommodity.vo.ClassModel
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity
import com.garrorex.domain.entity.classlist.ClassListResponse

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ClassListViewModel : ViewModel() {
    /**
     * Progress of grabClasses only; an id below zero sets an error here without any request.
     */
    private val grabClassStatus = MutableLiveData<NetworkState>()
    fun grabClassStatus(): LiveData<NetworkState> {
        return grabClassStatus
    }

    /**
     * Shared by grabClasses and searchClassByKeyword, so observers see whichever of the two
     * delivered last.
     */
    private var classes = MutableLiveData<List<ClassModel>>()
    fun classes(): LiveData<List<ClassModel>> {
        return classes
    }

    private var applyStatus = MutableLiveData<NetworkState>()
    fun applyStatus(): LiveData<NetworkState> {
        return applyStatus
    }

    /**
     * Search progress is kept apart from load progress, so a screen can show a failed search
     * without losing the loaded list.
     */
    private var searchClassStatus = MutableLiveData<NetworkState>()
    private val disposables = CompositeDisposable()
    fun searchClassStatus(): LiveData<NetworkState> {
        return searchClassStatus
    }

    /**
     * Starts at -1 so that the first call with any valid id, including 0, is not mistaken for a
     * repeat.
     */
    private var teacherId = -1

    fun grabClasses(teacherId: Int) {
        if (teacherId < 0) {
            grabClassStatus.value =
                NetworkState.error(Error("老师信息异常，获取班级列表失败"))
            return
        }
        // The id is stored before the request starts, so a repeat call with the same id returns
        // here even while the first is still loading or after it failed.
        if (teacherId == this.teacherId) return
        this.teacherId = teacherId
        RetrofitHelper.client.create(ClassListApi::class.java)
            .list(teacherId)
            .flatMap(validateResponseEntity { response: ClassListResponse? ->
                if (response?.list.isNullOrEmpty()) null else {
                    val dstClasses = mutableListOf<ClassModel>()
                    for (src in response!!.list!!) {
                        if (src != null) {
                            // Entries with auditingStatus 4 are dropped from the list, and null
                            // entries are skipped as well.
                            if (src.auditingStatus == 4) continue
                            dstClasses.add(
                                ClassModel(
                                    src.id,
                                    src.createTime,
                                    src.cover,
                                    src.classGradesName,
                                    src.auditingStatus,
                                    src.summary
                                )
                            )
                        }
                    }
                    dstClasses
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ClassModel>?> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    grabClassStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: List<ClassModel>) {
                    grabClassStatus.value = NetworkState.LOADED
                    classes.value = t
                    // Only a full load refreshes the cache; search results never reach it.
                    cacheClasses = t
                }

                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        grabClassStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else if (e is NullPointerException) {
                        // NullPointerException is shown as the empty-list error rather than with
                        // its message.
                        grabClassStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    } else {
                        grabClassStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                    }
                }
            })
    }

    /**
     * Null until the first successful grabClasses, so a recovery before then sets classes to null.
     */
    private var cacheClasses: List<ClassModel>? = null

    /**
     * Does not check teacherId against the stored one or update it, so every call sends a request.
     */
    fun searchClassByKeyword(teacherId: Int, keyword: String) {
        RetrofitHelper.client.create(ClassListApi::class.java)
            .searchByKeyword(teacherId, keyword)
            .flatMap(validateResponseEntity { response: ClassListResponse? ->
                if (response?.list.isNullOrEmpty()) null else {
                    val dstClasses = mutableListOf<ClassModel>()
                    for (src in response!!.list!!) {
                        if (src != null) {
                            if (src.auditingStatus == 4) continue
                            dstClasses.add(
                                ClassModel(
                                    src.id,
                                    src.createTime,
                                    src.cover,
                                    src.classGradesName,
                                    src.auditingStatus,
                                    src.summary
                                )
                            )
                        }
                    }
                    dstClasses
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<List<ClassModel>?> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    searchClassStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: List<ClassModel>) {
                    searchClassStatus.value = NetworkState.LOADED
                    // Replaces the shown list but not cacheClasses, which is what lets recovery go
                    // back to the full list.
                    classes.value = t
                }

                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        searchClassStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else if (e is NullPointerException) {
                        searchClassStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    } else {
                        searchClassStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                    }
                }
            })
    }

    fun apply(classModel: ClassModel, price: Double) {
        RetrofitHelper.client.create(ApplyClassForAudit::class.java)
            .submit(
                classModel.id!!,
                DecimalFormat("#.00", DecimalFormatSymbols(Locale.US)).format(price).toDouble().toString()
            ).flatMap(validateResponseEntity { _: Void? -> Any() })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    applyStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: Any) {
                    // Set on any successful submit and never reset for the life of this ViewModel;
                    // only this class can change it.
                    hasEverSubmited = true
                    applyStatus.value = NetworkState.LOADED
                }

                override fun onError(e: Throwable) {
                    if (e is IOException) {
                        applyStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else {
                        applyStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                    }
                }
            })
    }

    var hasEverSubmited = false
        private set

    /**
     * Restores the list from the last successful grabClasses, typically after a search was
     * cleared.
     */
    fun recovery() {
        classes.value = cacheClasses
    }

    // Only the loads are disposed; a submit the user started runs to its end.
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
