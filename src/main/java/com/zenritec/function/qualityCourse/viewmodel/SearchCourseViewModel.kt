/*
 * Holds the current search keyword, starting as empty, and publishes a new value only when it
 * differs from the old one, so observers skip repeated searches.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SearchCourseViewModel : ViewModel() {

    private val _keyword = MutableLiveData<String>().apply { value = "" }
    val keyword: LiveData<String>
        get() = _keyword

    fun search(keyword: String?) {
        val oldKey = _keyword.value
        if (oldKey != keyword) {
            _keyword.value = keyword
        }
    }
}
