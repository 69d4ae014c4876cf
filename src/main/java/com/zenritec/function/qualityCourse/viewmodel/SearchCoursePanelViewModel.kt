/*
 * Runs one course search for the keyword given at construction and publishes the results together
 * with a load status. On an IO thread the response is reduced to items that have a course id, with
 * missing names and covers turned into empty strings. The results are then delivered on the main
 * thread. Status moves from loading to success or to a failure message, and the request is
 * cancelled when the model is cleared.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.qualityCourse.api.SearchQualityCourseApi
import com.zenritec.function.qualityCourse.model.SearchCourseItemModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException

/**
 * The keyword is fixed for the model's life, so a different search needs a new instance, built
 * through SearchCoursePanelViewModelFactory.
 */
class SearchCoursePanelViewModel(private val keyword: String) : ViewModel() {
    private val _courses = MutableLiveData<List<SearchCourseItemModel>>()
    val courses: LiveData<List<SearchCourseItemModel>> = _courses

    private val _getCourseStatus = MutableLiveData<LoadStatus>()
    val getCourseStatus: LiveData<LoadStatus> = _getCourseStatus

    private val disposables = CompositeDisposable()

    init {
        get()
    }

    fun get() {
        RetrofitHelper.getClient().create(SearchQualityCourseApi::class.java)
            .search(keyword)
            .map {
                // A null info list gives an empty result, which is reported as success rather than
                // failure.
                it.infoList?.filter { v -> v.courseId != null }
                    ?.map { v ->
                        SearchCourseItemModel(v.courseId, v.courseName ?: "", v.cover ?: "")
                    } ?: listOf()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<SearchCourseItemModel>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _getCourseStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<SearchCourseItemModel>) {
                    _getCourseStatus.value = LoadStatus.Success()
                    _courses.value = t
                }

                override fun onError(e: Throwable) {
                    // Network failures and HTTP error codes get fixed messages; any other error
                    // uses its own message or a fallback.
                    val msg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _getCourseStatus.value = LoadStatus.Fail(msg)
                }

                override fun onComplete() {
                }
            })
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
