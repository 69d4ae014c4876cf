/*
 * Fetches a student's course schedules, turns each returned grade into a GradeCourseScheduleVO
 * with seven weekday entries, and republishes them as per-weekday table rows. get() runs the
 * request on the IO scheduler, converts the response inside flatMap, and delivers results on the
 * main thread. There the status LiveData moves to LOADING, then to LOADED or an error. Each change
 * to source makes the MediatorLiveData rowsData rebuild its rows through transform, including the
 * edits pushed by finishModifyCourseSchedule.
 */
package com.zenritec.function.studentCourseSchedule.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState
import base.kotlin.EmptyException
import base.kotlin.ServerException

import com.data.network.api.studyRule.StudyRule
import com.data.network.client.RetrofitHelper
import com.data.network.model.TimeTableResponse
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.student.vo.Time
import com.zenritec.function.student.vo.WeekDay
import com.zenritec.function.studentCourseSchedule.vo.ClassVO
import com.zenritec.function.studentCourseSchedule.vo.GradeCourseScheduleVO
import com.zenritec.function.studentCourseSchedule.vo.Period
import com.zenritec.function.studentCourseSchedule.vo.TableColumnVO
import com.zenritec.function.studentCourseSchedule.vo.TableRowVO

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class StudentCourseScheduleViewModel(val studentId:Int) : ViewModel() {

    val title = MutableLiveData<String>()

    /**
     * Backs courseScheduleStatus, and get() reads it to decide whether to fetch. LiveData.value
     * may only be set on the main thread, which observeOn(mainThread) below provides.
     */
    private val mutableCourseScheduleStatus = MutableLiveData<NetworkState>()

    /**
     * One schedule per grade, written by a successful fetch and by finishModifyCourseSchedule.
     */
    private val source = MutableLiveData<List<GradeCourseScheduleVO>>()

    private val rowsData = MediatorLiveData<List<TableRowVO>>()

    /**
     * Subscription of the latest request, kept so onCleared can cancel it.
     */
    private var disposable: Disposable? = null

    init {

        // The mediator only observes source while rowsData has an active observer, so rows are
        // rebuilt when the table is being watched.
        rowsData.addSource(source, object : androidx.lifecycle.Observer<List<GradeCourseScheduleVO>> {
            override fun onChanged(list: List<GradeCourseScheduleVO>?) {

                // A null list, such as the one finishModifyCourseSchedule sets before any load,
                // leaves the previous rows as they are.
                if (list !=null){
                    rowsData.value = transform(list)
                }

            }
        })
    }

    fun classCourseScheduleList():LiveData<List<GradeCourseScheduleVO>>{
        return source
    }

    fun rows(): LiveData<List<TableRowVO>> = rowsData

    val courseScheduleStatus: LiveData<NetworkState>
        get() = mutableCourseScheduleStatus

    /**
     * onSubscribe sets LOADING as soon as subscribe is called, so a second call made before the
     * response arrives is already stopped by the check below.
     */
    fun get() {

        // While the status is LOADING or LOADED later calls return here; after an error a call (the
        // fail page's retry) fetches again.
        if (mutableCourseScheduleStatus.value == NetworkState.LOADING || mutableCourseScheduleStatus.value == NetworkState.LOADED) {
            return
        }

        RetrofitHelper.getClient()
            .create(StudyRule::class.java)
            .get(studentId = studentId)
            .flatMap(object : Function<TimeTableResponse, ObservableSource<List<GradeCourseScheduleVO>>> {
                // A success value other than 1 gives ServerException. A missing or empty item
                // list, a list of only nulls, or any grade with a null or empty define or rule
                // gives EmptyException, which fails the whole response rather than skipping that
                // grade.
                override fun apply(it:TimeTableResponse):Observable<List<GradeCourseScheduleVO>> {

                    if (it.success != 1) {
                        return Observable.error(ServerException())
                    }

                    return if (it.data?.items?.isNotEmpty() == true) {
                        val gradeList = it.data!!.items!!.filterNotNull()
                        if (gradeList.isEmpty()){
                            Observable.error(EmptyException())
                        }else{

                            val vos = ArrayList<GradeCourseScheduleVO>()

                            for (targetGrade in gradeList) {

                                if (targetGrade.define == null || (targetGrade.define != null && targetGrade.define!!.isEmpty())){
                                    return Observable.error(EmptyException())
                                }

                                if (targetGrade.rule == null || (targetGrade.rule != null && targetGrade.rule!!.isEmpty())){
                                    return Observable.error(EmptyException())
                                }

                                val scheduleId = targetGrade.id

                                val weekdays = ArrayList<CourseInWeekday>()
                                val weekInt = "0000000"
                                val weekCode = targetGrade.week
                                // Pads with trailing zeros to at least seven characters, e.g.
                                // "101" becomes "1010000". Null or blank becomes seven zeros, so
                                // weekCode7.get(i) below stays in range.
                                var weekCode7 = if (weekCode.isNullOrBlank() == false){
                                    var tempWeekCode = weekCode!!
                                    while (tempWeekCode.length < 7){
                                        tempWeekCode += "0"
                                    }
                                    tempWeekCode
                                }else{
                                    weekInt
                                }

                                for (i in 0..6){
                                    // Uses the first rule entry whose sort equals the day index.
                                    // If there is none, or its data is empty, the else branch
                                    // builds an unchecked day with default times.
                                    val classTimeInDay = targetGrade.rule!!.firstOrNull { it.sort == i }
                                    if (classTimeInDay?.data?.size ?:0 > 0){
                                        // Each time comes from the first data entry with the
                                        // matching id. A missing entry or a null time falls back
                                        // to the fixed default string.
                                        val mTime = classTimeInDay?.data?.firstOrNull { it.id == 100 }?.let {
                                            Time(it.time ?: "7:00:00", 100,"早读")
                                        } ?: Time(
                                            "7:00:00", 100,"早读")

                                        val cTime = classTimeInDay?.data?.firstOrNull { it.id == 300 }?.let {
                                            Time(it.time ?: "9:00:00",300,"课堂")
                                        } ?: Time("9:00:00",300,"课堂")

                                        val eTime = classTimeInDay?.data?.firstOrNull { it.id == 500 }?.let {
                                            Time(it.time ?: "20:00:00",500,"晚听")
                                        } ?: Time("20:00:00",500,"晚听")

                                        val liveTime = classTimeInDay?.data?.firstOrNull { it.id == 700 }?.let {
                                            Time(it.time ?: "25:00:00",700,"直播")
                                        } ?: Time("25:00:00",700,"直播")

                                        // With "1010000", days 0 and 2 are checked, but only if
                                        // they also have rule data.
                                        val chose = "${weekCode7.get(i)}" == "1"
                                        val weekDay = WeekDay(chose, i, getWeekdayName(i))
                                        weekdays.add(CourseInWeekday(weekDay, mTime, cTime, eTime,liveTime))
                                    }else{
                                        val weekDay = WeekDay(false,i,getWeekdayName(i))
                                        val mTime = Time("07:00:00",100,"早读")
                                        val cTime = Time("09:00:00",300,"课堂")
                                        val eTime = Time("20:00:00",500,"晚听")
                                        val liveTime = Time("25:00:00",700,"直播")
                                        weekdays.add(CourseInWeekday(weekDay, mTime, cTime, eTime,liveTime))
                                    }
                                }

                                vos.add(
                                    GradeCourseScheduleVO(ClassVO(scheduleId, targetGrade.classGradesId, targetGrade.gradeName), weekdays))

                                }

                            Observable.just(vos)

                        }
                    }else{

                        Observable.error(EmptyException())
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<GradeCourseScheduleVO>> {
                override fun onComplete() {
                }

                // Runs on the subscribing thread before the IO work starts, so get() sees LOADING
                // at once.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    mutableCourseScheduleStatus.value = NetworkState.LOADING
                }

                // LOADED makes later get() calls return early. Setting source then rebuilds
                // rowsData.
                override fun onNext(t: List<GradeCourseScheduleVO>) {
                    mutableCourseScheduleStatus.value = NetworkState.LOADED
                    source.value = t
                }

                // ServerException and EmptyException come from the flatMap checks, and IOException
                // comes from the network layer. Any error state lets the next get() try again.
                override fun onError(e: Throwable) {
                    when (e) {
                        is ServerException -> {
                            mutableCourseScheduleStatus.value = NetworkState.error(Error("服务器异常"))
                        }

                        is EmptyException ->{
                            mutableCourseScheduleStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        }

                        is IOException -> {
                            mutableCourseScheduleStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }

                        else -> {
                            mutableCourseScheduleStatus.value = NetworkState.error(Error("未知错误"))
                        }
                    }
                }
            })
    }

    /**
     * Builds one row per day index 0 to 6. Each grade with that day checked adds its mtime, ctime
     * and etime strings, labelled with gradeName, to the three columns. An unchecked grade adds
     * nothing, so a column list can be empty.
     */
    private fun transform(source:List<GradeCourseScheduleVO>):List<TableRowVO>{

        val dst = ArrayList<TableRowVO>()

        for (i in 0..6){

            val mClassList = ArrayList<Period>()

            val cClassList = ArrayList<Period>()

            val eClassList = ArrayList<Period>()

            source.forEach {

                // An unchecked or missing day gives null here, and all three adds are skipped.
                val weekDay = it.weekdays.firstOrNull { cd -> cd.weekDay.num == i && cd.weekDay.isChecked }

                val mtime = weekDay?.mtime

                if (mtime != null){
                    mClassList.add(Period(it.grade.gradeName,mtime.timeStr))
                }

                val ctime = weekDay?.ctime

                if (ctime !=null){
                    cClassList.add(Period(it.grade.gradeName,ctime.timeStr))
                }

                val etime = weekDay?.etime

                if (etime !=null){
                    eClassList.add(Period(it.grade.gradeName,etime.timeStr))
                }

            }

            dst.add(TableRowVO(getWeekdayName(i), TableColumnVO(mClassList),TableColumnVO(cClassList),TableColumnVO(eClassList)))
        }

        // Rotate the rows so the week starts on Monday and Sunday comes last
        return dst.mapIndexed {index, _ ->
            if (index == dst.size-1){
                // The last slot takes row 0 and slot k takes row k+1, so the rows come out in the
                // order 1,2,3,4,5,6,0.
                dst[0]
            }else{
                dst[index+1]
            }
        }

    }

    /**
     * Cancels an in-flight request so its callbacks no longer write to LiveData once the ViewModel
     * is cleared.
     */
    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

    /**
     * Replaces every grade whose gradeId matches the edited one and keeps the rest, then reassigns
     * source so the rows are rebuilt.
     */
    fun finishModifyCourseSchedule(gradeCourseSchedule: GradeCourseScheduleVO){
        val map = source.value?.map {
            if (it.grade.gradeId == gradeCourseSchedule.grade.gradeId){
                gradeCourseSchedule
            }else{
                it
            }
        }

        source.value = map
    }

    /**
     * Any index outside 0 to 5 maps to the else name, so out-of-range values never throw.
     */
    private fun getWeekdayName(index:Int):String{
        return when(index){
            0 -> "周日"
            1 -> "周一"
            2 -> "周二"
            3 -> "周三"
            4 -> "周四"
            5 -> "周五"
            else -> "周六"
        }
    }

}
