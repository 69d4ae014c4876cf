/*
 * Holds a live course's settings for its screen: the chosen course type, whether screen capture is
 * on, and the capture interval. The init block sets the type from the constructor, turns capture
 * off and sets the interval to 5. The interval moves only in steps of 5. It never goes below 5 and
 * has no upper limit.
 */
package com.zenritec.preparelesson.classprofile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.base.Result
import com.zenritec.preparelesson.classlist.model.LiveCourseTypeVO
import java.text.SimpleDateFormat

class LiveCourseTypeViewModel(initCourseType: LiveCourseTypeVO) : ViewModel() {

    /**
     * 本节课属于的课程类型
     */
    private val _courseType: MutableLiveData<LiveCourseTypeVO> = MutableLiveData<LiveCourseTypeVO>()
    val courseType: LiveData<LiveCourseTypeVO> get() = _courseType

    /**
     * 是否抓屏
     */
    private val _captureIntervally: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val captureIntervally: LiveData<Boolean> get() = _captureIntervally

    /**
     * 抓屏间隔(默认5),以5为步长增减
     */
    private val _interval: MutableLiveData<Int> = MutableLiveData<Int>()
    val interval: LiveData<Int> get() = _interval

    /**
     * 新建直播课的结果
     */
    private val _addLiveCourseResult: MutableLiveData<Result<String>> =
        MutableLiveData<Result<String>>()
    val addLiveCourseResult: LiveData<Result<String>> get() = _addLiveCourseResult

    /**
     *是否正在创建云课
     */
    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    init {
        SimpleDateFormat("yyyy-MM-dd HH:mm")
        _courseType.value = initCourseType
        _captureIntervally.value = false
        _interval.value = 5
    }

    fun setCourseType(courseType: LiveCourseTypeVO) {
        _courseType.value = courseType
    }

    fun setCaptureInterval() {
        // The toggle compares against true, so a null value also flips to true.
        _captureIntervally.value = _captureIntervally.value != true
    }

    fun intervalASC() {
        // Example: 5 becomes 10, and 10 becomes 15. A null value counts as 5.
        val curInterval: Int = _interval.value ?: 5
        _interval.value = curInterval + 5
    }

    fun intervalDESC() {
        // Example: 10 becomes 5, and 5 stays 5. Steps of 5 starting from 5 keep the value a
        // multiple of 5.
        val curInterval: Int = _interval.value ?: 5
        // 间隔不低于5
        val nextInterval = if (curInterval > 5) curInterval - 5 else 5
        _interval.value = nextInterval
    }
}
