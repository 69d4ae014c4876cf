/*
 * Fetches the course list through Retrofit and RxJava and publishes two LiveData: the request
 * state and the converted category rows. The reply is checked, filtered and converted to
 * CourseItem rows on an io thread, then delivered on the main thread, where LiveData values may be
 * set directly.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.client.RetrofitHelper
import com.zenritec.function.teacherCourseManage.exhibitedCourse.api.ExhibitedCourseApi

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class ExhibitedCourseViewModel:ViewModel() {
    private val _courseItems = MutableLiveData<List<CourseItem>>()
    val courseItems: MutableLiveData<List<CourseItem>> = _courseItems

    private val _grabCourseItemsStatus = MutableLiveData<NetworkState>()
    val grabCourseItemsStatus:MutableLiveData<NetworkState> = _grabCourseItemsStatus

    private val disposables = CompositeDisposable()

    /**
     * Each call subscribes a new request, and its Disposable goes into disposables so onCleared
     * can cancel it.
     */
    fun grabCourseItems(){
        RetrofitHelper.getClient().create(ExhibitedCourseApi::class.java).courseList()
            .map {
                // A non-200 code aborts with the server message or a fallback text, which reaches
                // the generic error branch in onError. Categories without courses are dropped, so
                // a reply whose categories are all empty ends as an empty list.
                if(it.code != 200) throw Exception(it.msg ?: "服务器异常")
                it.data
                        ?.filter { !it.courses.isNullOrEmpty() }
            }
            .map {
                // A null result is raised by RxJava as a NullPointerException and shown as an empty list
                if(it != null && !it.isEmpty()){
                    // The non-null assertion on courses holds because the filter above removed
                    // null and empty course lists. groupId is passed on in its text form.
                    it.map { item->
                        val courseBlockList = item.courses!!.map { entity ->
                            CourseBlock(entity.className,entity.cover, entity.createTime,"${entity.groupId}", entity.id, entity.summary, entity.teacherId, entity.teacherName)
                        }
                        CourseItem(item.categoryName ?: "课程类别",item.categoryId,courseBlockList)
                    }
                }else{
                    null
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:Observer<List<CourseItem>?>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _grabCourseItemsStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: List<CourseItem>) {
                    // The state is set first, so the fragment switches to the content page before
                    // the rows arrive.
                    _grabCourseItemsStatus.value = NetworkState.LOADED
                    _courseItems.value = t
                }

                override fun onError(e: Throwable) {
                    // A null mapping result lands in ERROR_EMPTY and I/O failures in
                    // ERROR_NETWORK. Everything else, including the non-200 exception, keeps its
                    // own message.
                    when(e){
                        is NullPointerException-> _grabCourseItemsStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        is IOException->_grabCourseItemsStatus.value= NetworkState.error(Error.ERROR_NETWORK)
                        else->_grabCourseItemsStatus.value = NetworkState.error(Error(e.message))
                    }
                }

            })
    }

    override fun onCleared() {
        // Disposing pending requests stops their callbacks from writing to LiveData once the view
        // model is gone.
        disposables.clear()
        super.onCleared()
    }
}
