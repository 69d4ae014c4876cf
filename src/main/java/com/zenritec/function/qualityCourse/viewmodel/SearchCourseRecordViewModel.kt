/*
 * Holds the saved search course records as LiveData, reading or clearing them through the database
 * helper on a fresh background thread for each call.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.function.qualityCourse.SearchCourseRecordDBHelper
import com.zenritec.function.qualityCourse.model.SearchCourseRecordModel

class SearchCourseRecordViewModel : ViewModel() {
    private val _records = MutableLiveData<List<SearchCourseRecordModel>>()
    val records: LiveData<List<SearchCourseRecordModel>>
        get() = _records

    init {
        query()
    }

    fun query() {
        Thread {
            val list: List<SearchCourseRecordModel> = SearchCourseRecordDBHelper.getInstance().queryAll()
            // postValue is used instead of setValue because this runs off the main thread, so
            // observers receive the list later on the main thread.
            _records.postValue(list)
        }.start()
    }

    fun deleteAll() {
        Thread {
            SearchCourseRecordDBHelper.getInstance().deleteAll()
            _records.postValue(emptyList())
        }.start()
    }
}
