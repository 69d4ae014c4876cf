/*
 * Loads and clears the search history on new background threads, publishing results to records
 * with postValue.
 */
package com.velnoro.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlin.concurrent.thread

class SearchVolumeRecordViewModel : ViewModel() {

    private val _records: MutableLiveData<List<SearchKeywordModel>> = MutableLiveData()
    val records: LiveData<List<SearchKeywordModel>> = _records

    fun query() {
        thread {
            val records = SearchVolumeRecordDBHelper.getInstance().queryAll()
            _records.postValue(records)
        }
    }

    fun deleteAll() {
        thread {
            SearchVolumeRecordDBHelper.getInstance().deleteAll()
            // Posts an empty list after deletion, so observers clear the list without another
            // query.
            _records.postValue(listOf())
        }
    }

}
