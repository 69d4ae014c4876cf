package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.courseLearningLogRating.vo.CourseFilter

/**
 * 学习记录评价页所选的课程过滤条件，页面与其中的 fragment 共用；
 * 初始为 null（不限课程），每次设置或 reload 都会让页面按当前条件重建列表
 */
class LearningLogRatingFilterViewModel(gradeId: Int) : ViewModel() {
    private val _filter = MutableLiveData<CourseFilter>().apply { value = null }
    val filter: LiveData<CourseFilter> = _filter

    fun setFilter(filter: CourseFilter) {
        _filter.value = filter
    }

    fun reload() {
        _filter.value = _filter.value
    }
}
