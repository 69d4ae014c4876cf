/*
 * Turns the given material list into document rows for the UI. filter() runs during init, so the
 * list and any exit signal are set before anyone observes them. When nothing qualifies, a one-shot
 * exit event fires as well.
 */
package com.zenritec.preparelesson.main.logical

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.preparelesson.main.model.DocumentItemModel

class PrepareLessonDocumentListViewModel(private val materialList: List<PrepareLessonPlayAudioActivity00.AudioListModel>) : ViewModel() {

    private val _documentList = MutableLiveData<List<DocumentItemModel>>()
    val documentList: LiveData<List<DocumentItemModel>> = _documentList

    private val _forceToExit = SingleLiveEvent<Any>()
    val forceToExit: LiveData<Any> = _forceToExit

    init {
        filter()
    }

    fun filter() {
        val list = materialList.filter {
            // Keeps only the items whose type starts with "application" and drops all others.
            it.mCourseModel.type.startsWith("application")
        }.map {
            // A null name becomes an empty string, so every row has a non-null title.
            DocumentItemModel(it.mCourseModel.name ?: "", it.mCourseModel.src)
        }
        _documentList.value = list
        // The list is posted before the exit event, so an empty list still reaches observers.
        if (list.isNullOrEmpty()) {
            _forceToExit.value = Any()
        }
    }

}
