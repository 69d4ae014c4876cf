/*
 * Lets the ViewModel provider build the document list ViewModel, which needs the material list in
 * its constructor.
 */
package com.zenritec.preparelesson.main.logical

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.chatui.activity.PrepareLessonPlayAudioActivity00

class PrepareLessonDocumentListViewModelFactory(private val materialList: List<PrepareLessonPlayAudioActivity00.AudioListModel>) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any other class throws IllegalArgumentException; this check is what makes the unchecked
        // cast to T hold.
        if (modelClass.isAssignableFrom(PrepareLessonDocumentListViewModel::class.java)) {
            return PrepareLessonDocumentListViewModel(materialList) as T
        } else throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
