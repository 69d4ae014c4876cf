/*
 * Backs a teacher's class-commodity screen: it loads the teacher's class list, searches it by
 * keyword, restores the last full list and submits a price change. Each request runs a use case or
 * Retrofit call on the io scheduler and passes the body through validateResponseEntity to build
 * ClassCommodityModel items. Results arrive on the main thread in LiveData that the screen
 * observes. Loading and search report progress in separate NetworkState streams but write to the
 * same classCommodities list, while cacheClassList keeps the last full load so recovery can undo a
 * search. Every subscription goes into one CompositeDisposable that onCleared clears.
 */
package com.zenritec.function.teacherCourseCommodity.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.teacherCommodity.ApplyClassForAudit
import com.data.network.client.RetrofitHelper
import com.data.network.model.ClassCommodityResponse
import com.domain.teacherCommodity.ClassCommodityUsecase
import com.domain.teacherCommodity.SearchClassCommodityByKeywordUsecase
import com.zenritec.function.teacherCourseCommodity.vo.ClassCommodityModel
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ClassCommodityViewModel : ViewModel() {
    /**
     * Written by full loads, searches and price edits alike, so whichever finishes last decides
     * what the screen shows.
     */
    private val classCommodities = MutableLiveData<List<ClassCommodityModel>>()
    /**
     * Status for both grabClassCommodities and refresh.
     */
    private val grabClassListStatus = MutableLiveData<NetworkState>()
    private val searchClassStatus = MutableLiveData<NetworkState>()
    private var applyStatus = MutableLiveData<NetworkState>()
    /**
     * Collects each request's Disposable in onSubscribe so onCleared can cancel all of them at
     * once.
     */
    private val disposables = CompositeDisposable()
    fun classCommodities(): LiveData<List<ClassCommodityModel>> {
        return classCommodities
    }

    fun grabClassListStatus(): LiveData<NetworkState> {
        return grabClassListStatus
    }

    fun searchClassStatus():LiveData<NetworkState>{
        return searchClassStatus
    }

    fun applyStatus():LiveData<NetworkState>{
        return applyStatus
    }

    /**
     * Last list from grabClassCommodities or refresh, never from a search, and null until the
     * first successful load; recovery puts it back and a price edit keeps it in step.
     */
    private var cacheClassList: List<ClassCommodityModel>? = null

    /**
     * -1 means no teacher loaded yet; grabClassCommodities sets it before its request starts and
     * refresh reuses it.
     */
    private var teacherId = -1

    fun grabClassCommodities(teacherId: Int) {
        // A zero or negative id gets an error status and no request is made.
        if (teacherId <= 0) {
            grabClassListStatus.value = NetworkState.error(Error("老师信息异常,获取班级失败"))
            return
        }
        // The id is stored before the request, so any later call with that id returns here
        // whatever the first request's outcome; refresh is the call that refetches for it.
        if (this.teacherId == teacherId) {
            return
        }
        this.teacherId = teacherId

        ClassCommodityUsecase(teacherId)
            .doObservable()
            .flatMap(validateResponseEntity { response: ClassCommodityResponse? ->
                // a response without classes maps to null
                if (response?.list.isNullOrEmpty()) {
                    null
                } else {
                    // The !! are covered by the isNullOrEmpty check above. mapNotNull drops null
                    // entries, and inside run the item is the receiver, so this.teacherId is the
                    // item's own field, not the ViewModel's.
                    response!!.list!!.mapNotNull {
                        it?.run {
                            ClassCommodityModel(classGradeId, content, id, logo1, name, price, this.teacherId, status, createdate)
                        }
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ClassCommodityModel>?> {
                override fun onComplete() {
                }

                // Setting value directly here means subscribe has to be called from the main
                // thread.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    grabClassListStatus.value = NetworkState.LOADING
                }

                // Status switches to LOADED before the list is published, and the same list
                // becomes cacheClassList for recovery.
                override fun onNext(t: List<ClassCommodityModel>) {
                    grabClassListStatus.value = NetworkState.LOADED
                    classCommodities.value = t
                    cacheClassList = t
                }

                override fun onError(e: Throwable) {
                    // IOException is shown as a network error and a NullPointerException as
                    // ERROR_EMPTY. Any other failure shows its message, or the fixed fallback text
                    // when it has none.
                    when (e) {
                        is IOException -> {
                            grabClassListStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }
                        is NullPointerException -> {
                            grabClassListStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        }
                        else -> {
                            grabClassListStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }
                }
            })
    }

    /**
     * Same pipeline as grabClassCommodities, but it uses the stored teacherId and skips the
     * same-teacher check. It therefore sends a request on every call once a teacher is loaded.
     */
    fun refresh(){
        if (teacherId <= 0) {
            grabClassListStatus.value = NetworkState.error(Error("老师信息异常,获取班级失败"))
            return
        }
        ClassCommodityUsecase(teacherId)
            .doObservable()
            .flatMap(validateResponseEntity { response: ClassCommodityResponse? ->
                // a response without classes maps to null
                if (response?.list.isNullOrEmpty()) {
                    null
                } else {
                    response!!.list!!.mapNotNull {
                        it?.run {
                            ClassCommodityModel(classGradeId, content, id, logo1, name, price, this.teacherId, status, createdate)
                        }
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ClassCommodityModel>?> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    grabClassListStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: List<ClassCommodityModel>) {
                    grabClassListStatus.value = NetworkState.LOADED
                    classCommodities.value = t
                    cacheClassList = t
                }

                override fun onError(e: Throwable) {
                    when (e) {
                        is IOException -> {
                            grabClassListStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }
                        is NullPointerException -> {
                            grabClassListStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        }
                        else -> {
                            grabClassListStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }
                }
            })
    }

    fun searchClassCommodityByKeyword(teacherId:Int,keyword:String){
        if (teacherId <= 0) {
            searchClassStatus.value = NetworkState.error(Error("老师信息异常,搜索班级失败"))
            return
        }
        // Only an empty keyword is rejected; one made of spaces passes through to the search.
        if(keyword.isEmpty()){
            searchClassStatus.value = NetworkState.error(Error("请输入搜索关键字"))
            return
        }
        SearchClassCommodityByKeywordUsecase(teacherId,keyword)
            .doObservable()
            .flatMap(validateResponseEntity { response: ClassCommodityResponse? ->
                // a response without classes maps to null
                if (response?.list.isNullOrEmpty()) {
                    null
                } else {
                    response!!.list!!.mapNotNull {
                        it?.run {
                            ClassCommodityModel(classGradeId, content, id, logo1, name, price, this.teacherId, status, createdate)
                        }
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ClassCommodityModel>?> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    searchClassStatus.value = NetworkState.LOADING
                }

                // Replaces the visible list but not cacheClassList, so recovery can return to the
                // full list after a search.
                override fun onNext(t: List<ClassCommodityModel>) {
                    searchClassStatus.value = NetworkState.LOADED
                    classCommodities.value = t
                }
                override fun onError(e: Throwable) {
                    when (e) {
                        is IOException -> {
                            searchClassStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }
                        is NullPointerException -> {
                            searchClassStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        }
                        else -> {
                            searchClassStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }
                }
            })
    }

    /**
     * Before any successful full load this publishes null.
     */
    fun recovery(){
        classCommodities.value = cacheClassList
    }

    fun modifyClassPrice(classCommodity: ClassCommodityModel,price:Double){
        val audit = RetrofitHelper.getClient().create(ApplyClassForAudit::class.java)
        // US symbols keep a dot as the decimal separator whatever the device locale. The pattern
        // always gives two decimals: 12.5 becomes "12.50", 3 becomes "3.00" and 0.5 becomes ".50".
        val priceText = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US)).format(price)
        // The !! throw right here, before any request or status change, if the item lacks id or
        // classGradeId. The mapper turns the Void body into a non-null Any so the observer has a
        // value to receive.
        audit.modify(classCommodity.id!!,classCommodity.classGradeId!!,priceText)
            .flatMap(validateResponseEntity { _: Void? -> Any() })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Any>{
                override fun onComplete() {

                }
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    applyStatus.value = NetworkState.LOADING
                }
                // Runs only when validateResponseEntity lets the call through, and marks the edit
                // as done before the lists are patched.
                override fun onNext(t: Any) {
                    applyStatus.value = NetworkState.LOADED
                    // The !! assumes a list is showing. The item with the matching id takes the
                    // new price and the other fields from the passed classCommodity, while every
                    // other item is kept as it is.
                    val mapIt = classCommodities.value!!.map {
                        if (it.id == classCommodity.id) {
                            // The price is stored after going through Double, so the sent "12.50"
                            // shows as "12.5" and "3.00" as "3.0".
                            val modifyPriceStr = priceText.toDouble().toString()
                            it.copy(
                                classGradeId = classCommodity.classGradeId,
                                content = classCommodity.content,
                                name = classCommodity.name,
                                price = modifyPriceStr,
                                status = classCommodity.status,
                                createdate = classCommodity.createdate
                            )
                        } else {
                            it
                        }
                    }
                    classCommodities.value = mapIt
                    // The cache gets the same edit, so recovery after a search keeps the new
                    // price; a null or empty cache is left alone.
                    if (!cacheClassList.isNullOrEmpty()) {
                        cacheClassList = cacheClassList!!.map {
                            if (it.id == classCommodity.id) {
                                val modifyPriceStr = priceText.toDouble().toString()
                                it.copy(
                                    classGradeId = classCommodity.classGradeId,
                                    content = classCommodity.content,
                                    name = classCommodity.name,
                                    price = modifyPriceStr,
                                    status = classCommodity.status,
                                    createdate = classCommodity.createdate
                                )
                            } else {
                                it
                            }
                        }
                    }
                }

                // No NullPointerException case here: any non-network failure shows its message or
                // the fallback text.
                override fun onError(e: Throwable) {
                    when (e) {
                        is IOException -> {
                            applyStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }
                        else -> {
                            applyStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending request so no callback writes to LiveData after the ViewModel is
        // gone.
        disposables.clear()
    }

}
