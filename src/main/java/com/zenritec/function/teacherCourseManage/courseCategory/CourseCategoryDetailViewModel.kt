/*
 * Loads the courses of one category page by page from SearchClassApi and publishes them through
 * two LiveData objects: one for the growing course list and one for the request status.
 * grabCourseData requests the page held in pageIndex and converts each entry into a CourseModel.
 * On success it appends the page to the list and moves pageIndex forward. invalidate restarts from
 * page 1 with the last category id, and onCleared disposes any pending request.
 */
package com.zenritec.function.teacherCourseManage.courseCategory

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.client.RetrofitHelper
import com.zenritec.preparelesson.classsearch.api.SearchClassApi

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class CourseCategoryDetailViewModel : ViewModel() {

    private val grabCourseDataStatus = MutableLiveData<NetworkState>()
    private val courseList = MutableLiveData<List<CourseModel>>()
    private val disposables = CompositeDisposable()

    // -1 means the last page has already been loaded
    private var pageIndex = 1
    private val pageSize = 20
    private var categoryId = -1

    /**
     * Returns the MutableLiveData itself, so observers receive LOADING, LOADED and error states in
     * the order they are set.
     */
    fun grabCourseDataStatus() = grabCourseDataStatus

    fun courseList() = courseList

    /**
     * Each call fetches the next page only. pageIndex is shared across category ids, and only
     * invalidate resets it to 1.
     */
    fun grabCourseData(categoryId: Int) {
        this.categoryId = categoryId
        // Once the last page is known, no request is made and ERROR_DATA_NO_MORE is reported
        // instead.
        if (pageIndex == -1) {
            grabCourseDataStatus.value = NetworkState.error(Error.ERROR_DATA_NO_MORE)
            return
        }
        // clear disposes any request still in flight but leaves the composite usable, so only the
        // newest request can update the LiveData.
        disposables.clear()
        RetrofitHelper.getClient().create(SearchClassApi::class.java)
            .classes(
                SearchClassApi.url,
                categoryId,
                "",
                pageIndex,
                pageSize
            )
            .map {
                // The server list may be null, and each entry is copied field by field into a
                // CourseModel.
                val dstList = it.data.list?.map { info ->
                    CourseModel(
                        info.id,
                        info.cover,
                        info.className,
                        info.summary,
                        info.teacherName,
                        info.teacherId,
                        info.createTime
                    )
                }
                // An empty result maps to null, which surfaces as a NullPointerException in onError
                if (dstList.isNullOrEmpty()) {
                    null
                } else {
                    CourseListResult(it.data.isLastPage, dstList)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CourseListResult?> {
                override fun onComplete() {

                }

                // onSubscribe runs on the calling thread, not the main-thread scheduler, so
                // grabCourseData must be called on the main thread for this LiveData assignment.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    grabCourseDataStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: CourseListResult) {
                    // Page 1 starts a fresh list, and later pages copy and extend the current one.
                    // For example, two pages of 20 give a new 40-item list, and the new list
                    // object lets the adapter diff it.
                    val list = if (pageIndex == 1 || courseList.value == null) ArrayList<CourseModel>()
                    else courseList.value!!.toMutableList()
                    t.courses.forEach {
                        list.add(it)
                    }
                    grabCourseDataStatus.value = NetworkState.LOADED
                    courseList.value = list
                    // With pageIndex 2, a page that is not the last sets it to 3, and a last page
                    // sets it to -1.
                    pageIndex = if (t.isLastPage) -1 else pageIndex + 1
                }

                // pageIndex is left unchanged on any error, so the next call retries the same
                // page. An empty page arrives here as ERROR_EMPTY.
                override fun onError(e: Throwable) {
                    when (e) {
                        is IOException -> grabCourseDataStatus.value =
                            NetworkState.error(Error.ERROR_NETWORK)
                        is NullPointerException -> grabCourseDataStatus.value =
                            NetworkState.error(Error.ERROR_EMPTY)
                        else -> grabCourseDataStatus.value =
                            NetworkState.error(Error(e.message))
                    }
                }

            })
    }

    /**
     * If no category has been loaded yet, categoryId is still -1 and only an error state is
     * published.
     */
    fun invalidate() {
        if (categoryId != -1) {
            pageIndex = 1
            grabCourseData(categoryId)
        } else {
            grabCourseDataStatus.value = NetworkState.error(Error("课程数据异常"))
        }
    }

    /**
     * dispose, unlike clear, leaves the composite unusable, which fits the end of the ViewModel's
     * life.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

}
