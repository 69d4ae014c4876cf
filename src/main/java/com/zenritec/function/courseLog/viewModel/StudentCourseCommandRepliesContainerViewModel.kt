/*
 * Loads a student's reply time groups for one course over the network, turns each into a dated,
 * selectable filter entry, and tracks which entry is checked. get runs once from init: the request
 * runs on an IO thread, the response is mapped to filters, and results reach records and
 * loadStatus on the main thread. selectedRecords follows records through a mediator, so each
 * change made by attemptToSelectTime flows to it. Subscriptions are kept in disposables and
 * cleared in onCleared.
 */
package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLog.api.ReplyRecordResponse
import com.zenritec.function.courseLog.api.ReplyReocordApi
import com.zenritec.function.courseLog.vo.CommandFeedBackTimeFilter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StudentCourseCommandRepliesContainerViewModel(private val studentId:Int,private val courseId:Int,private val courseName:String):ViewModel() {

    /**
     * Formats the millisecond number after the underscore as a two-line date and time label.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd\nHH:mm", Locale.CHINESE)

    private val loadStatus = MutableLiveData<LoadStatus>()

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun loadStatus():LiveData<LoadStatus>{
        return loadStatus
    }


    private val records = MutableLiveData<List<CommandFeedBackTimeFilter>>()

    fun records():LiveData<List<CommandFeedBackTimeFilter>>{
        return records
    }

    /**
     * Recomputes on each records update and yields null when the list is null or holds no checked
     * entry.
     */
    private val _selectedRecords = MediatorLiveData<CommandFeedBackTimeFilter>().apply {
        addSource(records){
            value = it?.firstOrNull{record->
                record.isChecked
            }
        }
    }

    val selectedRecords: LiveData<CommandFeedBackTimeFilter> = _selectedRecords

    /**
     * Sits after the property initializers, so loadStatus, records and disposables already exist
     * when get's subscription writes to them.
     */
    init {
        get()
    }

    fun get(){
        RetrofitHelper.getClient().create(ReplyReocordApi::class.java)
            .get(studentId,courseId)
            .map(object : Function<ReplyRecordResponse, List<CommandFeedBackTimeFilter>> {
                override fun apply(it: ReplyRecordResponse): List<CommandFeedBackTimeFilter> {
                    // Any code other than 200 becomes an exception carrying the server message,
                    // which reaches onError below.
                    if (it.code == 200){

                        // A null or empty group list, or one with no underscore entry, ends the
                        // chain as null and falls through to the empty list returned at the end;
                        // sorting compares the text after the first underscore as strings, so for
                        // x_5 and x_9 the x_9 entry comes first.
                        val commandFeedBackTimeFiltersUnChecked =it.data?.time_group?.takeIf {
                            it.isNotEmpty()
                        }?.filter {
                            it.contains("_")
                        }?.takeIf {
                            it.isNotEmpty()
                        }?.sortedByDescending {
                            it.substring(it.indexOf("_")+1)
                        }?.map {
                            val simpleContent = try{
                                // A suffix that is not a number makes toLong throw, giving an
                                // empty label instead of failing the whole list.
                                simpleDateFormat.format(Date(it.substring(it.indexOf("_")+1,it.length).toLong()))
                            }catch (ex:Exception){
                                ""
                            }
                            // The raw group string is kept as the payload, which
                            // attemptToSelectTime later matches on.
                            CommandFeedBackTimeFilter(simpleContent,it,courseName,false)
                        }

                        // Only the first entry after the descending sort is checked, so
                        // selectedRecords starts on it.
                        val commandFeedBackTimeFilters = commandFeedBackTimeFiltersUnChecked?.mapIndexed { index, commandFeedBackTimeFilterUnChecked ->
                            if (index==0){
                                return@mapIndexed commandFeedBackTimeFilterUnChecked.copy(isChecked = true)
                            }else{
                                return@mapIndexed commandFeedBackTimeFilterUnChecked.copy(isChecked = false)
                            }
                        }
                        commandFeedBackTimeFilters?.let {
                            return it
                        }
                    }else{
                        throw Exception(it.msg ?: "未知错误")
                    }
                    return listOf()
                }

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<List<CommandFeedBackTimeFilter>>{
                override fun onComplete() {
                }

                // Runs when subscribe is called, so Loading is set before the response can arrive.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    loadStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<CommandFeedBackTimeFilter>) {
                    loadStatus.value = LoadStatus.Success()
                    records.value = t
                }

                // Network failures and HTTP errors get fixed messages; other errors, including the
                // non-200 exception above, show their own message.
                override fun onError(e: Throwable) {
                    loadStatus.value = LoadStatus.Fail(
                        when(e){
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> e.message ?: "未知错误"
                        }
                    )
                }

            })
    }


    /**
     * Rebuilds the list with only entries whose payload equals the given one checked; if none
     * match, every entry ends up unchecked and selectedRecords becomes null, and nothing happens
     * while records is still null.
     */
    fun attemptToSelectTime(time:CommandFeedBackTimeFilter){
        records.value = records.value?.map {
            if (it.payload == time.payload){
                it.copy(isChecked = true)
            }else{
                it.copy(isChecked = false)
            }
        }
    }


}
