package com.zenritec.function.todohistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.NetworkState
import base.kotlin.EmptyException
import base.kotlin.ServerException

import com.data.network.client.RetrofitHelper
import com.data.network.model.TodoHistoryResponse
import com.zenritec.chatui.revision.todo.presentation.model.`TodoHistoryModel$SourceModel`
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

class TodoHistoryViewModel(val epalId: String, val date: String, val studentId: Int) : ViewModel() {

    /**
     * Holds the last list published by onNext, so it stays unchanged when a search fails.
     */
    private val todoHistories = MutableLiveData<List<TodoHistoryVO>>()
    fun todoHistories(): LiveData<List<TodoHistoryVO>> = todoHistories

    private val disposables = CompositeDisposable()

    /**
     * Moves to LOADING on subscribe, then to either LOADED or one error for each search.
     */
    private val _todoHistoryStatus = MutableLiveData<NetworkState>()
    val todoHistoryStatus: LiveData<NetworkState>
        get() = _todoHistoryStatus

    fun searchTodoHistory() {
        // Invalid input reports an error at once and sends no request; a studentId of 0 or below
        // counts as invalid.
        if (epalId.isEmpty() || date.isEmpty() || studentId < 1) {
            this._todoHistoryStatus.setValue(NetworkState.error(base.fragment.Error("数据异常")))
            return
        }
        // The body runs on the IO scheduler, but onSubscribe runs on the calling thread and
        // setValue requires the main thread, so searchTodoHistory must be called from the main
        // thread.
        Observable.create(ObservableOnSubscribe<List<TodoHistoryVO>> { emitter ->
            try {
                val formBody = FormBody.Builder().apply {
                    add("epalId", epalId)
                    add("date", date)
                    add("studentId", studentId.toString())
                }
                val request = Request.Builder().apply {
                    url("https://api.example/wechat/v2/sourcePush/getPlayHistoryList")
                    post(formBody.build())
                }
                // execute blocks until the reply arrives, which is why the Observable is
                // subscribed on Schedulers.io().
                val response = RetrofitHelper.okClient.newCall(request.build()).execute()
                if (response.isSuccessful) {
                    val string = response.body()?.string()

                    val myExclusionStrategy = object : ExclusionStrategy {
                        override fun shouldSkipField(fa: FieldAttributes): Boolean {
                            // completeTime 不经 Gson 解析，后面从原始 JSON 中单独读取
                            if (fa.name == "completeTime") {
                                return true
                            }
                            return false
                        }

                        override fun shouldSkipClass(clazz: Class<*>): Boolean {
                            return false
                        }
                    }

                    // Gson skips completeTime, so every parsed entity has it unset until it is
                    // read back from the raw JSON below.
                    val gson = GsonBuilder().setExclusionStrategies(myExclusionStrategy).create()
                    val data = gson.fromJson<TodoHistoryResponse>(string.toString(), object : TypeToken<TodoHistoryResponse>() {}.type)

                    // The same body is parsed a second time as a JSONObject so that completeTime
                    // can be read for each entry.
                    val jsonObject: JSONObject? = JSONObject(string)

                    val data1: JSONArray? = jsonObject?.getJSONArray("data")
                    // Entries are matched by index between the Gson list and the raw data array. A
                    // null entity stays null and is dropped later by filterNotNull. An entry
                    // without completeTime gets an empty string, so the completeTime!! below
                    // cannot fail.
                    val todoHistoryList = data.data?.mapIndexed { index, entity ->
                        entity?.let {
                            val tempJSONObject: JSONObject? = data1?.getJSONObject(index)
                            var completeTime = ""
                            try {
                               completeTime = tempJSONObject?.getString("completeTime") ?:""
                            } catch (e: Exception) {}


                            it.copy(
                                completeTime =completeTime
                            )
                        }
                    } ?: emptyList()

                    // A missing or empty data list becomes EmptyException. A non-empty list whose
                    // entries are all filtered out is emitted as an empty list instead.
                    if (todoHistoryList.isNullOrEmpty()) {
                        emitter.tryOnError(EmptyException())
                    } else {
                        // Entries with a blank source, or with no sourceId or no id, are left out.
                        emitter.onNext(todoHistoryList.filterNotNull().filter {
                            !(it.source.isNullOrBlank() || it.sourceId == null || it.id == null)
                        }.map {
                            TodoHistoryVO(completeTime = it.completeTime!!,
                                epalId = it.epalId!!,
                                id = it.id!!,
                                playTime = it.playTime,
                                sourceId = it.sourceId!!,
                                sourceName = it.sourceName,
                                sourceUrl = it.sourceUrl,
                                source = it.source!!,
                                type =(try {
                                    // type comes from parsing source itself as JSON. For a source
                                    // of {}, the parsed type is null, so the result is unknown.
                                    // Malformed JSON also yields unknown.
                                    gson.fromJson<`TodoHistoryModel$SourceModel`>(it.source,
                                        object : TypeToken<`TodoHistoryModel$SourceModel`>() {}.type).type
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    "unknown"
                                }).takeUnless { type -> type.isNullOrBlank() } ?: "unknown"
                            )
                        })
                    }
                } else {
                    // Closes the unread body before reporting ServerException.
                    response.close()
                    emitter.tryOnError(ServerException())
                }
            } catch (e: Exception) {
                // Any exception thrown above is replaced by a plain Exception with a fixed
                // message. It therefore reaches the else branch of onError, not the IOException
                // branch, and that message is shown.
                emitter.tryOnError(Exception("网络连接异常"))
            } finally {
                // Once an error has terminated the emitter, this onComplete has no effect.
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<TodoHistoryVO>> {
                override fun onSubscribe(d: Disposable) {
                    // Registered here so onCleared can cancel a request that is still in flight.
                    disposables.add(d)
                    _todoHistoryStatus.setValue(NetworkState.LOADING)
                }

                override fun onNext(t: List<TodoHistoryVO>) {
                    _todoHistoryStatus.setValue(NetworkState.LOADED)
                    todoHistories.setValue(t)
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    when (e) {
                        is ServerException -> {
                            _todoHistoryStatus.setValue(NetworkState.error(base.fragment.Error("服务器异常")))
                        }
                        is EmptyException -> {
                            _todoHistoryStatus.setValue(NetworkState.error(base.fragment.Error.ERROR_EMPTY))
                        }
                        is IOException -> {
                            _todoHistoryStatus.setValue(NetworkState.error(base.fragment.Error.ERROR_NETWORK))
                        }
                        else -> {
                            // Shows the exception's own message, or a fallback text when it has
                            // none.
                            _todoHistoryStatus.setValue(
                                NetworkState.error(
                                    base.fragment.Error(
                                        e.message ?: "未知错误"
                                    )
                                )
                            )
                        }
                    }
                }

            })
    }


    /**
     * Starts a full new request; each call adds another subscription to disposables.
     */
    fun retry() {
        searchTodoHistory()
    }

    override fun onCleared() {
        // Disposing stops the results of a pending request from reaching LiveData after the
        // ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }

}
