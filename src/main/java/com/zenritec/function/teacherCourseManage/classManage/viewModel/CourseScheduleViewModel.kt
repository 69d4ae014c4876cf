/*
 * Loads a class's course schedule together with the list of time slots, turns both replies into
 * ArrangedCourseVO items and publishes them with a loading state as LiveData; the screen then
 * edits those items in memory. grabCourses and retry go through execute, which zips the two
 * Retrofit requests on io threads, builds the result and delivers it on the main thread. Each edit
 * method swaps in a new list and finds its target by the uniqueId from the private generator,
 * which keeps counting across reloads.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.classManagement.CourseScheduleDetailApi
import com.data.network.api.classManagement.TimeTagApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.CourseScheduleDetailResponse
import com.data.network.model.TimeTagResponse
import com.zenritec.function.teacherCourseManage.classManage.vo.ArrangedCourseVO
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.IOException

//课程表明细
class CourseScheduleViewModel:ViewModel(){
    /**
     * Written only when a load succeeds, so it stays null until the first result and otherwise
     * keeps the last loaded slots.
     */
    var timeTags: List<TimeTag>? = null ; private set
    private val courseUniqueIdGenerator = CourseUniqueIdGenerator()
    private var classGradeId:Int? = null
    private var disposable: Disposable? = null
    private val grabCourseStatus = MutableLiveData<NetworkState>()
    private val courses = MutableLiveData<List<ArrangedCourseVO>>()
    fun grabCourseStatus(): LiveData<NetworkState> = grabCourseStatus
    fun courses(): LiveData<List<ArrangedCourseVO>> = courses
    /**
     * Loads only if no class is stored yet or the id differs; asking again for the same class does
     * nothing, so a repeat load goes through retry.
     */
    fun grabCourses(classGradeId:Int){
        this.classGradeId?.let {
            if (!(classGradeId == it)){
                execute(classGradeId)
            }
        }?: execute(classGradeId)
    }

    fun timeTags(): Observable<TimeTagResponse>{
        return RetrofitHelper.getClient().create(TimeTagApi::class.java).get()
    }
    private fun courseScheduleDetail(classGradeId:Int): Observable<CourseScheduleDetailResponse>{
        return RetrofitHelper.getClient().create(CourseScheduleDetailApi::class.java)
            .grabCourses(classGradeId)
    }

    fun deleteCourse(arrangedCourse:ArrangedCourseVO){
        // Gives a new list without the course whose uniqueId matches; if no courses are loaded yet
        // the value stays null.
        courses.value = courses.value?.filter { course -> course.uniqueId != arrangedCourse.uniqueId}
    }

    /**
     * The cap is checked on the passed item, so a course at 365 is left as it is, while 364
     * becomes 365.
     */
    fun handleCourseDoDayIncreament(arrangedCourse:ArrangedCourseVO){
        if (arrangedCourse.doDay<365){
            courses.value = courses.value?.map { course->
                if (course.uniqueId == arrangedCourse.uniqueId&&course==arrangedCourse)
                    course.copy(doDay = course.doDay +1)
                else
                    course
            }
        }
    }

    /**
     * Stops at 1: a course at 2 becomes 1, while one at 1 is left as it is.
     */
    fun handleCourseDoDayReduce(arrangedCourse:ArrangedCourseVO){
        if (arrangedCourse.doDay>1){
            courses.value = courses.value?.map{course->
                if (course.uniqueId == arrangedCourse.uniqueId&&course==arrangedCourse)
                    course.copy(doDay = course.doDay - 1)
                else
                    course
            }
        }
    }

    fun handleCourseDoSlot(arrangedCourse:ArrangedCourseVO,timeTag:TimeTag){
        courses.value = courses.value?.map{course->
            if (course.uniqueId == arrangedCourse.uniqueId&&course==arrangedCourse)
                course.copy(timeTag = timeTag)
            else
                course
        }
    }

    /**
     * Unlike the step methods, the day is taken as given, with no range check.
     */
    fun setCourseDoDay(arrangedCourse:ArrangedCourseVO,day:Int){
        courses.value = courses.value?.map{course->
            if (course.uniqueId == arrangedCourse.uniqueId&&course==arrangedCourse)
                course.copy(doDay = day)
            else
                course
        }
    }

    /**
     * Does nothing until a class id has been stored by an earlier grabCourses.
     */
    fun retry(){
        classGradeId?.let { execute(it) }
    }

    private fun execute(classGradeId: Int) {
        // Stored before the request starts, so a failed load can still be retried for this class.
        this.classGradeId = classGradeId
        // zip waits for both replies and pairs them; an error from either request skips the
        // combiner and goes straight to onError.
        Observable.zip(timeTags().subscribeOn(Schedulers.io()),
            courseScheduleDetail(classGradeId).subscribeOn(Schedulers.io()),
            BiFunction<TimeTagResponse,CourseScheduleDetailResponse,CourseScheduleResult>{
                    timeTagResponse,courseScheduleDetailResponse->
                if (timeTagResponse.data.isNullOrEmpty()) throw Throwable("数据异常")

                val timeTags = arrayListOf<TimeTag>()
                // Null entries are skipped, and null fields become 0 or an empty string.
                timeTagResponse.data!!.forEach {timeTagInfo->
                    timeTagInfo?.let {
                        timeTags.add(TimeTag( it.id?:0,it.name?:"",it.time?:""))
                    }
                }

                if (!(courseScheduleDetailResponse.success == 1)) throw Throwable("服务器异常")
                // A NullPointerException is thrown on purpose here, so onError can report the
                // schedule as empty rather than as a general error.
                if (courseScheduleDetailResponse.data?.items.isNullOrEmpty()) throw NullPointerException("课程表为空")
                val dstCourses = arrayListOf<ArrangedCourseVO>()
                val srcCourses = courseScheduleDetailResponse.data!!.items!!
                srcCourses.forEach{course->
                    course?.let {
                        // A missing doDay falls back to 1, the lowest value the reduce method
                        // allows.
                        val courseModel = ArrangedCourseVO(id = it.id?:0,cover = it.cover, classGradesId = it.classGradesId?:0,
                            classRoomId = it.classRoomId?:0, createTime = it.createTime, doDay =  it.doDay?:1,
                            doTitle = it.doTitle, summary = it.summary, teacherId = it.teacherId?:0,editable = it.editable,
                            uniqueId = courseUniqueIdGenerator.yield()
                        )
                        // The first slot whose id equals doSlot is attached; if none matches,
                        // timeTag is left as the constructor set it.
                        for (i in timeTags.indices) {
                            val treeSetoutTag = it.doSlot  == timeTags[i].id
                            if (treeSetoutTag){
                                courseModel.timeTag = timeTags[i]
                                break
                            }
                        }
                        dstCourses.add(courseModel)
                    }
                }
                CourseScheduleResult(dstCourses,timeTags)
            }).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object: Observer<CourseScheduleResult>{
            override fun onComplete() {

            }

            // Disposes the previous request, so only the newest load can update the LiveData.
            override fun onSubscribe(d: Disposable) {
                disposable?.dispose()
                disposable = d
                grabCourseStatus.value = NetworkState.LOADING
            }

            override fun onNext(t: CourseScheduleResult) {
                grabCourseStatus.value = NetworkState.LOADED
                timeTags = t.timeTags
                courses.value = t.cours
            }

            // IOException is reported as a network error and NullPointerException as an empty
            // schedule; any other error, such as the thrown Throwables, passes on its message.
            override fun onError(e: Throwable) {
                if (e is IOException)
                    grabCourseStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                else if (e is NullPointerException)
                    grabCourseStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                else
                    grabCourseStatus.value = NetworkState.error(Error(e.message))
            }
        })
    }

    /**
     * Disposing here stops a running request from posting to LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

    private class CourseUniqueIdGenerator{
        private var autoGenrateId: Int = 0
        /**
         * Pre-increment means the first id is 1.
         */
        fun yield() = ++autoGenrateId
    }

}
