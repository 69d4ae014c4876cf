package com.zenritec.function.bacthPush

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.discover.BatchPushManager
import com.zenritec.chatui.discover.ItemTouchHelperAdapter
import com.zenritec.function.bacthPush.api.SavePushSourceList
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.Collections

import retrofit2.HttpException

class BatchPushViewModel : ViewModel() {
    /**
     * Each change is made by assigning a new list, never by mutating the current one, so observers
     * and the select-all source always fire.
     */
    private val _volumes = MutableLiveData<List<PushVolumeModel>>()
    val volumes: LiveData<List<PushVolumeModel>> = _volumes

    /**
     * A MediatorLiveData so it can be recomputed from _volumes without the screen having to set
     * it.
     */
    private val _isSelectAll = MediatorLiveData<Boolean>()
    val isSelectAll:LiveData<Boolean> = _isSelectAll

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading:LiveData<Boolean> =  _isLoading

    private val _savePushListResult = SingleLiveEvent<Result<Any>>()
    val savePushListResult: LiveData<Result<Any>> = _savePushListResult

    private val _showPushOptionResult = SingleLiveEvent<Result<Any>>()
    val showPushOptionResult: LiveData<Result<Any>> = _showPushOptionResult

    private val disposables = CompositeDisposable()

    /**
     * Both lists are swapped, not moved. For [A,B,C] with from=0 and to=2, the result is [C,B,A].
     */
    val onItemTouch = object : ItemTouchHelperAdapter {
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
            _volumes.value?.run {
                // Only upper bounds are checked. An out-of-range position leaves both lists
                // unchanged, but the method still returns true.
                if (size > fromPosition && size > toPosition) {
                    _volumes.value = mapIndexed { index, model ->
                        when (index) {
                            fromPosition -> get(toPosition)
                            toPosition -> get(fromPosition)
                            else -> model
                        }
                    }
                    // Mirrors the swap in the manager's list, so a later refresh or delete keeps
                    // the dragged order.
                    Collections.swap(BatchPushManager.getInstance().toDoModels, fromPosition, toPosition)
                }
            }
            return true
        }

        override fun onItemDismiss(position: Int) {

        }
    }

    init {
        _volumes.value = BatchPushManager.getInstance().toDoModels?.map {
            PushVolumeModel(false,it)
        }

        // Reruns on every list change. An empty or null list counts as all selected, because no
        // item clears the flag.
        _isSelectAll.addSource(_volumes){
            var flagSelectAll = true
            it?.forEach {
                if (!it.isChecked){
                    flagSelectAll = false
                }
            }
            _isSelectAll.value = flagSelectAll
        }
    }


    /**
     * PushVolumeModel has no equals, so == matches only the same instance. Pass an object taken
     * from the current list.
     */
    fun attemptToSelect(pushedVolume:PushVolumeModel){
        _volumes.value = _volumes.value?.map {
            if (pushedVolume == it) PushVolumeModel(!it.isChecked,it.volume)
            else it
        }
    }

    /**
     * Keeps only unchecked items. An empty list is left alone. If nothing is checked, the same
     * items are still written back to the manager.
     */
    fun attemptToDelete(){
        _volumes.value?.takeIf { it.isNotEmpty() }?.filter {
            !it.isChecked
        }?.run {
            _volumes.value = this
            BatchPushManager.getInstance().setPushRecords(this.map { it.volume })
        }
    }

    /**
     * Works as a toggle. If every item is checked, all become unchecked; otherwise all become
     * checked. For example, [checked, unchecked] becomes [checked, checked].
     */
    fun attemptSelectAll() {
        val isCheckAll = _isSelectAll.value == true

        _volumes.value = _volumes.value?.map {
            PushVolumeModel(!isCheckAll,it.volume)
        }
    }

    /**
     * Reports success if at least one item is checked; otherwise it reports failure with a
     * message.
     */
    fun attemptToShowPushOptionWindow(){
        var flag = false
        _volumes.value?.forEach {
            if (it.isChecked){
                flag = true
            }
        }
        
        if (flag){
            _showPushOptionResult.value = Result(success = true)
        }else{
            _showPushOptionResult.value = Result(success = false, msg = "请选择要推送的音频")
        }
    }

    /**
     * Builds a body like {"loop":2,"list":[a,b]}. Each checked item's JSON text is appended with a
     * trailing comma, and the final comma is cut off by substring.
     */
    fun push(userId:String,opposite:String,loop:Int){

        val object1Array = _volumes.value?.takeIf { it.isNotEmpty() }?.run {
            val pushVolumes = StringBuffer()
            forEach {
                if (it.isChecked){
                    pushVolumes.append("${it.volume.jsonObject.toString()},")
                }
            }

            if (pushVolumes.isNotBlank()){
                """
                         {
                         "loop":$loop,
                         "list": [${pushVolumes.toString().run {
                    substring(0,length - 1)
                }}]
                         }
                     """.trimIndent()
            } else ""
        }

        // Covers a null or empty list, and a list with nothing checked, where the body is "".
        if (object1Array.isNullOrBlank()){
            //提示错误
            _savePushListResult.value = Result(success = false, msg = "请选择要推送的音频")
            return
        }


        // Any response code other than 200 is turned into an exception carrying the server's msg,
        // so it ends up in onError.
        RetrofitHelper.getClient().create(SavePushSourceList::class.java).save(userId = userId, epalId = opposite, sourceList = object1Array)
            .map<Any> {
                val code = it.code
                if (code != null && code == 200){
                    return@map Any()
                } else throw Exception(it.msg ?: "未知错误")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                // The disposable is kept so onCleared can cancel a request still in flight.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: Any) {
                    _isLoading.value = false
                    _savePushListResult.value = Result(success = true)
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false

                    // Network failures and HTTP errors get fixed messages. Anything else,
                    // including the non-200 exception, shows its own message.
                    val message = when(e){
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _savePushListResult.value = Result(success = false, msg = message)
                }
            })
    }


    /**
     * Reloads from the manager, which drops all checks.
     */
    fun refresh(){
        _volumes.value = BatchPushManager.getInstance().toDoModels?.map {
            PushVolumeModel(false,it)
        }
    }
    /**
     * Disposes pending requests, so no callback writes to LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
