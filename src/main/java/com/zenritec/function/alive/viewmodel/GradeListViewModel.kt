/*
 * Loads a student's grade list through Retrofit and RxJava, and exposes it to a UI as LiveData
 * together with a load status and two course actions. Construction calls getGradeList, which sets
 * Loading on subscribe and then Success, Empty or Fail on the main thread. handleQuitClassAction
 * can later trim the loaded list, and handleClassLaunchModify can re-emit it unchanged.
 * classListNavVisible follows loadStatus and is false only while a load runs.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.alive.api.GradeApi
import com.zenritec.function.alive.model.GradeTitle
import com.zenritec.function.alive.model.ParamCourse
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.SingleLiveEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

class GradeListViewModel constructor(private val studentId: Int) : ViewModel() {
    private val _gradeListLLiveData: MutableLiveData<List<GradeTitle>?> = MutableLiveData()
    val gradeListLLiveData: LiveData<List<GradeTitle>?> = _gradeListLLiveData
    private val loadStatus: MutableLiveData<LoadStatus?> = MutableLiveData()
    private val _startLearningAction: SingleLiveEvent<ParamCourse?> = SingleLiveEvent()
    val startLearningAction: LiveData<ParamCourse?> = _startLearningAction
    private val _continueLearningAction: SingleLiveEvent<ParamCourse?> = SingleLiveEvent()
    val continueLearningAction: LiveData<ParamCourse?> = _continueLearningAction
    /**
     * Fed only by loadStatus: Loading gives false, while Fail, Empty or Success give true.
     */
    private val _classListNavVisible:MediatorLiveData<Boolean> = MediatorLiveData()
    val classListNavVisible = _classListNavVisible as LiveData<Boolean>
    init {
        _classListNavVisible.addSource(loadStatus){data->
            _classListNavVisible.value = data !is LoadStatus.Loading
        }
        getGradeList()
    }


    fun loadStatus(): LiveData<LoadStatus?> {
        return loadStatus
    }

    fun setStartLearningAction(paramCourse: ParamCourse) {
        _startLearningAction.value = paramCourse
    }

    fun setContinueLearningAction(paramCourse: ParamCourse) {
        _continueLearningAction.value = paramCourse
    }

    /**
     * Call on the main thread, because the guard and onSubscribe both write LiveData.value on the
     * calling thread. A non-positive studentId fails at once and sends no request.
     */
    fun getGradeList() {
        if (studentId <= 0) {
            loadStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        RetrofitHelper.getClient().create(GradeApi::class.java).gradeList(studentId).map { response ->
            if (response.success == 1) {
                // Null data, null items or an empty list all give an empty list; otherwise only
                // items with gradesStatus == 1 are kept, so statuses [1, 0, 1] give two GradeTitle
                // entries.
                response.data?.items?.takeIf { it.isNotEmpty() }?.filter { it.gradesStatus == 1 }?.map { item ->
                    GradeTitle(item.classGradesId, item.classGradesName, item.gradesStatus, item.summary, item.cover)
                } ?: emptyList()
            } else {
                throw Exception("服务器异常")
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<GradeTitle>> {
            override fun onSubscribe(d: Disposable) {
                loadStatus.value = LoadStatus.Loading()
            }

            override fun onNext(t: List<GradeTitle>) {
                if (t.isEmpty()) {
                    loadStatus.value = LoadStatus.Empty()
                } else {
                    loadStatus.value = LoadStatus.Success()
                }
                _gradeListLLiveData.value = t
            }

            override fun onError(e: Throwable) {
                // IOException covers network failures and HttpException covers non-2xx replies;
                // anything else, including the exception thrown in map, shows its own message.
                val errorMessage: String = when (e) {
                    is IOException -> "网络连接异常"
                    is HttpException -> "服务器异常"
                    else -> e.message ?: "未知错误"
                }
                loadStatus.value = LoadStatus.Fail(errorMessage)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Drops the matching grade and also every entry whose gradeId is null; if nothing is left, or
     * no list was loaded, the status becomes Empty.
     */
    fun handleQuitClassAction(gradeId:Int){
        val dstGradeList = _gradeListLLiveData.value?.filter { it.gradeId!=null &&  it.gradeId !=gradeId }
        _gradeListLLiveData.value = dstGradeList
        if (dstGradeList == null || dstGradeList.isEmpty()) {
            loadStatus.value = LoadStatus.Empty()
        }
    }
    fun handleClassLaunchModify(){
        // Reassigning the same list notifies observers again, so they redraw without a new
        // request.
        _gradeListLLiveData.value = _gradeListLLiveData.value
    }
}
