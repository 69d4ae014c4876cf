/*
 * Keeps the class tag history from ClassTagRecordDBHelper alongside an editing flag, and loads it
 * on a background thread when constructed. Changing the flag rebuilds every item with the new
 * editing state. Deletions update the list at once, while database rows are removed on separate
 * threads.
 */
package com.zenritec.preparelesson.classprofile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.preparelesson.classprofile.db.ClassTagRecordDBHelper
import com.zenritec.preparelesson.classprofile.vo.CusClassTagHistoryVO

class CustomizedClassTagsHistoryViewModel : ViewModel() {

    private val _isEditing = MutableLiveData<Boolean>()

    private val _classTags = MediatorLiveData<List<CusClassTagHistoryVO>>().apply {
        addSource(_isEditing) {isEditing ->
            if (isEditing == true) {
                // Here value is the mediator's current list; each entry is copied with the new
                // flag, and a null list stays null.
                this.value = value?.map { CusClassTagHistoryVO(true, it.text, it.createDate) }
            } else {
                this.value = value?.map { CusClassTagHistoryVO(false, it.text, it.createDate) }
            }
        }
    }

    // load the tag history from the local database
    fun getClassTags() {
        // The flag is read on the calling thread before the worker starts, so loaded rows carry
        // the state at call time; null counts as not editing.
        val isEdting = _isEditing.value
        Thread {
            val data: List<CusClassTagHistoryVO>? = ClassTagRecordDBHelper.getInstance().queryAll()?.map {
                CusClassTagHistoryVO((isEdting?:false), it.text, it.createDate)
            }
            _classTags.postValue(data)
        }.start()
    }

    val classTags: LiveData<List<CusClassTagHistoryVO>> = _classTags

    // 将数据删除, 但是删除不能阻塞UI
    fun delete(text: String) {
        val data: List<CusClassTagHistoryVO>? = _classTags.value?.run {
            filter { it.text != text }
        }

        _classTags.value = data

        Thread {
            ClassTagRecordDBHelper.getInstance().delete(text)
        }.start()

        // A list left empty or null also ends editing.
        if (data == null) {
            _isEditing.value = false
        } else if (data.isEmpty()) {
            _isEditing.value = false
        }
    }

    fun deleteAll() {
        _classTags.value = listOf<CusClassTagHistoryVO>()

        Thread {
            ClassTagRecordDBHelper.getInstance().deleteAll()
        }.start()
    }

    init {
        getClassTags()
    }
}
