/*
 * Loads and saves a robot's feature settings for one epalId: a recommend flag and a silent mode
 * with a start/end period. Construction calls featureList(), which fetches the settings on an IO
 * thread, maps the response into a FeatureList and publishes it with a LoadStatus on the main
 * thread. Each of the three save methods reads the current FeatureList, posts the whole setting
 * set back to the server, and on success replaces featureList with the new state. On success it
 * also sends an updateDeviceConfigurationCommand for the device on a new thread. Save outcomes go
 * out through Result events, and isLoading is true while a save request is in flight.
 */
package com.zenritec.function.robot.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.utils.im.Command
import com.zenritec.chatui.utils.im.commandSender
import com.zenritec.chatui.utils.im.updateDeviceConfigurationCommand
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.robot.api.GetRobotFuncSetsApi
import com.zenritec.function.robot.api.SaveRobotFuncSetsApi
import com.zenritec.function.robot.model.FeatureList
import com.zenritec.function.robot.model.RobotFuncSetModel
import com.zenritec.function.robot.model.SilentStatus

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

/**
 * epalId is passed to every request and command; when it is blank, featureList() reports a failure
 * without making a request.
 */
class RobotFuncSetsViewModel(private val epalId:String) : ViewModel() {
    /**
     * Tracks only the fetch in featureList(); the save methods report progress through _isLoading
     * instead.
     */
    private val loadStatus = MutableLiveData<LoadStatus>()
    /**
     * Holds the fetch subscription so onCleared can dispose it when the ViewModel goes away.
     */
    private val disposables = CompositeDisposable()
    private val _featureList = MutableLiveData<FeatureList>()
    val featureList: LiveData<FeatureList>
        get() = _featureList
    private val _isLoading = MutableLiveData<Boolean>()
    private val isLoading:LiveData<Boolean> = _isLoading
    /**
     * Outcome of saveRecommendStatus: success alone, or failure with an optional message.
     */
    private val _saveRecommendStatusResult = SingleLiveEvent<Result<Boolean>>()
    val saveRecommendStatusResult: LiveData<Result<Boolean>>
        get() = _saveRecommendStatusResult
    /**
     * Shared by saveSilentStatus and saveSilentPeriod, so an observer receives results from both
     * without a way to tell which call produced them.
     */
    private val _saveSilentStatusResult = SingleLiveEvent<Result<Boolean>>()
    val saveSilentStatusResult:LiveData<Result<Boolean>>
        get()=_saveSilentStatusResult

    /**
     * Fetching at construction fills _featureList early; the save methods read it and fall back to
     * recommend false, silent off and "00:00" times while it is still null.
     */
    init {
        featureList()
    }



    fun loadStatus(): LiveData<LoadStatus> = loadStatus
    fun isLoading(): LiveData<Boolean> = isLoading

    /**
     * Clearing the disposables stops a pending fetch from writing LiveData after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Fetches the settings and turns the response into FeatureList(recommend, SilentStatus).
     * Progress and errors go to loadStatus, and the data goes to _featureList. Calling it again
     * starts a fresh request.
     */
    fun featureList() {
        // A blank id fails fast with a fixed message, and loadStatus never passes through Loading.
        if (epalId.isBlank()){
            loadStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        val host="https://service.example/wechat/app/getEpalSystem"
        RetrofitHelper.getClient().create(GetRobotFuncSetsApi::class.java)
                .featureList(host,epalId)
                .map {
                    // Data may be null; every check below treats null data as "off" with a "00:00"
                    // period.
                    val robotFuncSetModel: RobotFuncSetModel? = it.data
                    var isSilent = false
                    // Silent mode is on only when bQuiet is exactly 1; any other value, or null
                    // data, leaves it off.
                    if (robotFuncSetModel != null && robotFuncSetModel.bQuiet==1) {
                        isSilent = true
                    }
                     val periodStr = robotFuncSetModel?.period
                     // Always returns two entries, so indexes 0 and 1 are safe even when the
                     // period is missing or malformed.
                     val textBookAndUnitNameArr = getStartTimeAndEndTime(periodStr)
                     var startTime = textBookAndUnitNameArr[0]
                     var endTime = textBookAndUnitNameArr[1]
                     var recommend = false
                     // Unlike the silent flag, recommend also requires success == 1, so a failed
                     // response with recommend 1 still yields false.
                     if (it.success == 1 && robotFuncSetModel!=null && robotFuncSetModel.recommend==1){
                        recommend= true
                     }
                    val silentStatus=SilentStatus(isSilent,startTime, endTime)
                     return@map FeatureList(recommend,silentStatus)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FeatureList> {
                    override fun onComplete() {

                    }

                    // Registers the subscription for disposal and sets Loading before any result
                    // can arrive.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        loadStatus.value = LoadStatus.Loading()
                    }

                    override fun onNext(t: FeatureList) {
                        // Success is set before the data, so a loadStatus observer may run while
                        // featureList still holds the old value.
                        loadStatus.value = LoadStatus.Success()
                        _featureList.value=t
                    }

                    // Network failures and HTTP errors map to fixed messages. Anything else uses
                    // the exception's own message, or a fixed fallback when that is null.
                    override fun onError(e: Throwable) {
                        val errorMsg = if (e is IOException) {
                            "网络连接异常"
                        } else if (e is HttpException) {
                            "服务器异常"
                        } else {
                            if (e.message != null) {
                                e.message
                            } else {
                                "未知错误"
                            }
                        }
                        loadStatus.value = LoadStatus.Fail(errorMsg!!)
                    }
                })
    }


    /**
     * Toggles the recommend setting on the server. The recommend argument is the inverse of the
     * current value, while the silent flag and period are resent unchanged. Example: recommend
     * true, silent on, period "08:00/22:00" sends "0", 1, "08:00/22:00".
     */
    fun saveRecommendStatus() {
        val recommend = _featureList.value?.recommend ?: false
        val silentStatus = _featureList.value?.silentStatus
        val enable = silentStatus?.enable ?: false
        val startTime = silentStatus?.startTime ?: "00:00"
        val endTime = silentStatus?.endTime ?: "00:00"
        // Built as "start/end", the same shape getStartTimeAndEndTime parses on the next fetch.
        val periodStr = startTime+"/"+endTime
        RetrofitHelper.getClient().create(SaveRobotFuncSetsApi::class.java)
                .save(
                        "https://service.example/wechat/app/saveEpalSystem",
                        epalId,
                        if (recommend) "0" else "1",
                        "0",
                        "0",
                        "0",
                        if(enable) 1 else 0,
                        periodStr
                )
                .map {
                    // onNext reads the mapped Boolean. Only success == 1 is handled as a
                    // successful save.
                    return@map it.success == 1
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean>{
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {
                        // Marks a save in progress; onNext or onError sets it back to false.
                        _isLoading.value=true
                    }

                    override fun onNext(t: Boolean) {
                        _isLoading.value=false
                        // success != 1 posts a bare failure and leaves featureList and the device
                        // untouched.
                        if (!t) {
                            _saveRecommendStatusResult.value= Result(success = false)
                            return
                        }
                        _saveRecommendStatusResult.value= Result(success = true)
                        // Flips the local flag to match what was sent, so the screen updates
                        // without refetching.
                        _featureList.value=FeatureList(!recommend,silentStatus)
                        // Runs on a new thread so the device command stays off the main thread.
                        Thread(Runnable {
                            val command =
                                Command(
                                    updateDeviceConfigurationCommand(),
                                    epalId, ""
                                )
                            commandSender.send(command)
                        }).start()
                    }

                    // Only IOException gets a fixed message here; HTTP errors use their exception
                    // message, unlike the fetch's error mapping.
                    override fun onError(e: Throwable) {
                        _isLoading.value=false
                        if (e is IOException) {
                            _saveRecommendStatusResult.value= Result(success = false,msg = "网络连接异常")
                        } else {
                            _saveRecommendStatusResult.value= Result(success = false,msg = e.message?:"未知错误")
                        }
                    }
                })
    }

    /**
     * Toggles silent mode. Recommend is resent as its current value, and the quiet flag is the
     * inverse of the current enable. Example: enable true sends 0 and, on success, stores
     * SilentStatus(false, start, end) with the period unchanged.
     */
    fun saveSilentStatus() {
        val recommend = _featureList.value?.recommend ?: false
        val silentStatus = _featureList.value?.silentStatus
        val enable = silentStatus?.enable ?: false
        val startTime = silentStatus?.startTime ?: "00:00"
        val endTime = silentStatus?.endTime ?: "00:00"
        val periodStr = startTime+"/"+endTime
        RetrofitHelper.getClient().create(SaveRobotFuncSetsApi::class.java)
                .save(
                        "https://service.example/wechat/app/saveEpalSystem",
                        epalId,
                        if (recommend) "1" else "0",
                        "0",
                        "0",
                        "0",
                        if(enable) 0 else 1,
                        periodStr
                )
                .map {
                    // Only success == 1 counts as a saved change.
                    return@map it.success == 1
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean>{
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {
                        _isLoading.value=true
                    }

                    override fun onNext(t: Boolean) {
                        _isLoading.value=false
                        if (!t) {
                            _saveSilentStatusResult.value= Result(success = false)
                            return
                        }
                        _saveSilentStatusResult.value= Result(success = true)
                        // The stored times are the ones read before the request, matching the
                        // periodStr that was sent.
                        _featureList.value= FeatureList(recommend, SilentStatus(!enable,startTime,endTime))
                        Thread(Runnable {
                            val command =
                                Command(
                                    updateDeviceConfigurationCommand(),
                                    epalId, ""
                                )
                            commandSender.send(command)
                        }).start()
                    }

                    override fun onError(e: Throwable) {
                        _isLoading.value=false
                        if (e is IOException) {
                            _saveSilentStatusResult.value= Result(success = false,msg ="网络连接异常")
                        } else {
                            _saveSilentStatusResult.value= Result(success = false,msg = e.message ?:"未知错误")
                        }
                    }
                })
    }

    /**
     * Saves a new silent period and always sends quiet flag 1, so setting a period also turns
     * silent mode on. Blank times become "00:00", and other times are sent as given, without
     * padding. Example: ("", "7:30") sends "00:00/7:30".
     */
    fun saveSilentPeriod(startTime:String,endTime:String){
        val recommend = _featureList.value?.recommend ?: false
        val periodStr = (if(startTime.isBlank()) "00:00" else startTime)+"/"+(if(endTime.isBlank())"00:00" else endTime)
        RetrofitHelper.getClient().create(SaveRobotFuncSetsApi::class.java)
            .save(
                "https://service.example/wechat/app/saveEpalSystem",
                epalId,
                if (recommend) "1" else "0",
                "0",
                "0",
                "0",
                1,
                periodStr
            )
            .map {
                return@map it.success == 1
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    _isLoading.value=true
                }

                override fun onNext(t: Boolean) {
                    _isLoading.value=false
                    if (!t) {
                        _saveSilentStatusResult.value= Result(success = false)
                        return
                    }
                    _saveSilentStatusResult.value= Result(success = true)
                    // Stores the same blank-to-"00:00" substitutions as the request, with enable
                    // forced to true.
                    _featureList.value=FeatureList(recommend,SilentStatus(true,if(startTime.isBlank()) "00:00" else startTime,
                        if(endTime.isBlank())"00:00" else endTime))
                    Thread(Runnable {
                        val command =
                            Command(
                                updateDeviceConfigurationCommand(),
                                epalId, ""
                            )
                        commandSender.send(command)
                    }).start()
                }

                override fun onError(e: Throwable) {
                    _isLoading.value=false
                    if (e is IOException) {
                        _saveSilentStatusResult.value= Result(success = false,msg ="网络连接异常")
                    } else {
                        _saveSilentStatusResult.value= Result(success = false,msg = e.message ?:"未知错误")
                    }
                }
            })
    }

    // Parses a "H:M/H:M" period into start and end times; unparsable parts fall back to "00:00"
    private fun getStartTimeAndEndTime(periodStr:String?):Array<String>{
        // Defaults returned for any part that is missing or does not parse.
        var startTime = "00:00"
        var endTime = "00:00"
        periodStr?.let {
            // Requires exactly one "/"; "8:00-9:00" or "1:00/2:00/3:00" leave both times at
            // "00:00".
            if (periodStr.contains("/")){
                val strings = periodStr.split("/")
                if (strings.size==2){
                    // Each side needs exactly one ":" with numeric hour and minute, checked by
                    // toIntOrNull; otherwise that side keeps its default.
                    if (strings[0].contains(":")){
                        val startTimeStrs = strings[0].split(":")
                        if (startTimeStrs.size==2){
                            val startTimeStrBuilder = StringBuilder()
                            val startTimeH=startTimeStrs[0].toIntOrNull()
                            val startTimeM=startTimeStrs[1].toIntOrNull()
                            if (startTimeH!=null && startTimeM!=null){
                                // Values below 10 get a leading zero: "8:5" becomes "08:05", while
                                // "12:30" stays as is.
                                if (startTimeH>=10){
                                    startTimeStrBuilder.append("$startTimeH:")
                                }else{
                                    startTimeStrBuilder.append("0$startTimeH:")
                                }
                                if (startTimeM>=10){
                                    startTimeStrBuilder.append("$startTimeM")
                                }else{
                                    startTimeStrBuilder.append("0$startTimeM")
                                }
                                startTime=startTimeStrBuilder.toString()
                            }
                        }
                    }
                    // The end time is parsed independently, so "x/22:30" still yields "00:00" and
                    // "22:30".
                    if (strings[1].contains(":")){
                        val endTimeStrs = strings[1].split(":")
                        if (endTimeStrs.size==2){
                            val endTimeStrBuilder = StringBuilder()
                            val endTimeH=endTimeStrs[0].toIntOrNull()
                            val endTimeM=endTimeStrs[1].toIntOrNull()
                            if (endTimeH!=null && endTimeM!=null){
                                if (endTimeH>=10){
                                    endTimeStrBuilder.append("$endTimeH:")
                                }else{
                                    endTimeStrBuilder.append("0$endTimeH:")
                                }
                                if (endTimeM>=10){
                                    endTimeStrBuilder.append("$endTimeM")
                                }else{
                                    endTimeStrBuilder.append("0$endTimeM")
                                }
                               endTime=endTimeStrBuilder.toString()
                            }
                        }
                    }
                }
            }
        }
        // Index 0 is the start time and index 1 the end time, as featureList() reads them.
        return arrayOf(startTime,endTime)
    }
}
