/*
 * Keeps the current search keyword and the last add-volume location as observable state, set only
 * through the two methods below.
 */
package com.velnoro.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.function.base.SingleLiveEvent

class SearchComprehensiveVolumeViewModel : ViewModel() {

    private val _keyword: MutableLiveData<String> = MutableLiveData()
    val keyword: LiveData<String> = _keyword

    private val _addVolumeAction: SingleLiveEvent<IntArray> = SingleLiveEvent()
    val addVolumeAction: LiveData<IntArray> = _addVolumeAction

    fun search(keyword : String?) {
        // Equal keywords are skipped, so tapping the same record twice does not re-notify keyword
        // observers.
        if (_keyword.value != keyword) {
            this._keyword.value = keyword
        }
    }

    fun handleAddVolumeAction(location : IntArray) {
        _addVolumeAction.value = location
    }
}
